package unnamed;

public abstract class DraftEditorSubcomponent {
  /**
   * Injector for TableListingFragment2; its builder is seeded with the fragment before build.
   */
  public interface DraftEditorInjector extends TargetInjector<TableListingFragment2> {
    abstract class DraftEditorSubcomponentBuilder
        extends TargetInjector.BuilderBase<TableListingFragment2> {}
  }
}
