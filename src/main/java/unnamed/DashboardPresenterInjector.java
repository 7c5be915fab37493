/*
 * Assigns the token repository to the fragment's public presenter field.
 */
package unnamed;

public final class DashboardPresenterInjector {

    public static void injectPresenter(DashboardFragment fragment, TokenRepository presenter) {
        fragment.presenter = presenter;
    }
}
