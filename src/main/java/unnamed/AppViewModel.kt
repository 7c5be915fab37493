/*
 * A concrete BaseViewModel that inherits disposables, loading state and messages unchanged.
 */
package unnamed

class AppViewModel : BaseViewModel()
