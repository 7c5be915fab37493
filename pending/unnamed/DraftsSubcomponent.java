package unnamed;

public abstract class DraftsSubcomponent {
  /**
   * Injector for OrderBucketFragment; its builder is seeded with the fragment before build.
   */
  public interface DraftsInjector extends TargetInjector<OrderBucketFragment> {
    abstract class DraftsSubcomponentBuilder extends TargetInjector.BuilderBase<OrderBucketFragment> {}
  }
}
