package unnamed;

public abstract class ItemSubcomponent {
  /**
   * Injector for TableOrderFragment; its builder is seeded with the fragment before build.
   */
  public interface ItemInjector extends TargetInjector<TableOrderFragment> {
    abstract class ItemSubcomponentBuilder
        extends TargetInjector.BuilderBase<TableOrderFragment> {}
  }
}
