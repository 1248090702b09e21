/*
 * View holder around a View that is already built: the layout id is 0 and bind does nothing, so
 * the content never changes with data. getItemView returns the view cached from the base class.
 */
package com.ralrarix.assistant.viewholder;

import android.view.View;

public final class SimpleViewHolder<T> extends BaseViewHolder<T> {

  private final int layoutId;
  private final View itemView;

  public SimpleViewHolder(View itemView) {
    this(itemView, 0);
  }

  @Override protected final int getLayoutId() {
    return layoutId;
  }

  @Override public final void bind(T data) {
  }

  @Override public final View getItemView() {
    return itemView;
  }

  private SimpleViewHolder(View itemView, int layoutId) {
    super(itemView, true);
    this.layoutId = layoutId;
    this.itemView = super.getItemView();
  }
}
