/*
 * Declares typed references to a toolbar row with back, share and menu icons, a content frame and
 * the nested TabLayoutBinding of an included layout, plus the ReloadViewModel variable. The
 * subclass supplies the views, and the constructor links the nested binding to this one.
 */
package unnamed;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public abstract class ToolbarBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout flContent;

  @NonNull
  public final TabLayoutBinding toolbar;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivShare;

  @NonNull
  public final ImageView ivMenu;

  @NonNull
  public final RelativeLayout rlToolbar;

  protected ReloadViewModel viewModel;

  protected ToolbarBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      FrameLayout flContent, TabLayoutBinding toolbar, ImageView ivBack, ImageView ivShare,
      ImageView ivMenu, RelativeLayout rlToolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.flContent = flContent;
    this.toolbar = toolbar;
    // Registering the included binding as contained makes its rebind requests run through this
    // binding, so the two execute together.
    setContainedBinding(this.toolbar);
    this.ivBack = ivBack;
    this.ivShare = ivShare;
    this.ivMenu = ivMenu;
    this.rlToolbar = rlToolbar;
  }
}
