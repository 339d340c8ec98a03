/*
 * Turns a barrier widget into one node of the dependency graph. buildDependencies fills
 * start.targets with one edge node from each counted child and makes the barrier widget's own
 * start and end nodes depend on start. apply then resolves start from the smallest or largest
 * target value plus the barrier margin. applyToWidget copies that value to the widget's x or y.
 * apply reads the targets that buildDependencies records, and clear resets start and drops
 * runGroup.
 */
package unnamed;

import android.view.View;

public class BarrierRun extends WidgetRun {

  public BarrierRun(ConstraintWidget barrierWidget) {
    super(barrierWidget);
  }

  @Override
  public boolean isVerticalBarrier() {
    return false;
  }

  /**
   * Links both ways: start records target as a dependent and target records start as one of its
   * targets, so target follows the barrier position.
   */
  private void connect(DependencyNode target) {
    start.dependents.add(target);
    target.targets.add(start);
  }

  @Override public void clear() {
    runGroup = null;
    start.reset();
  }

  @Override public void buildDependencies() {
    // A widget that is not a Barrier gets no links, and start is left uninitialized.
    if (widget instanceof Barrier) {
      start.initialized = true;
      Barrier barrier = (Barrier) widget;
      int type = barrier.getBarrierType();
      boolean allowsGoneWidget = barrier.allowsGoneWidgets();
      // Barrier types: 0 left, 1 right, 2 top, 3 bottom.
      switch (type) {
        case 0: {
          start.side = DependencyNode.Side.LEFT;
          for (int i = 0; i < barrier.childCount; i++) {
            ConstraintWidget widget = barrier.children[i];
            // Gone children are skipped unless the barrier allows them, so a hidden view does not
            // move the barrier.
            if (!allowsGoneWidget && widget.getVisibility() == View.GONE) {
              continue;
            }
            DependencyNode node = widget.horizontalRun.start;
            node.dependents.add(start);
            start.targets.add(node);
          }
          // The barrier widget's own horizontal start and end both follow the resolved barrier
          // position.
          connect(this.widget.horizontalRun.start);
          connect(this.widget.horizontalRun.end);
        }
        break;
        case 1: {
          start.side = DependencyNode.Side.RIGHT;
          for (int i = 0; i < barrier.childCount; i++) {
            ConstraintWidget widget = barrier.children[i];
            if (!allowsGoneWidget && widget.getVisibility() == View.GONE) {
              continue;
            }
            DependencyNode node = widget.horizontalRun.end;
            node.dependents.add(start);
            start.targets.add(node);
          }
          connect(this.widget.horizontalRun.start);
          connect(this.widget.horizontalRun.end);
        }
        break;
        case 2: {
          start.side = DependencyNode.Side.TOP;
          for (int i = 0; i < barrier.childCount; i++) {
            ConstraintWidget widget = barrier.children[i];
            if (!allowsGoneWidget && widget.getVisibility() == View.GONE) {
              continue;
            }
            DependencyNode node = widget.verticalRun.start;
            node.dependents.add(start);
            start.targets.add(node);
          }
          connect(this.widget.verticalRun.start);
          connect(this.widget.verticalRun.end);
        }
        break;
        case 3: {
          start.side = DependencyNode.Side.BOTTOM;
          for (int i = 0; i < barrier.childCount; i++) {
            ConstraintWidget widget = barrier.children[i];
            if (!allowsGoneWidget && widget.getVisibility() == View.GONE) {
              continue;
            }
            DependencyNode node = widget.verticalRun.end;
            node.dependents.add(start);
            start.targets.add(node);
          }
          connect(this.widget.verticalRun.start);
          connect(this.widget.verticalRun.end);
        }
        break;
      }
    }
  }

  /**
   * Has no effect unless the widget is a Barrier.
   */
  @Override
  public void applyToWidget() {
    if (widget instanceof Barrier) {
      Barrier barrier = (Barrier) widget;
      int type = barrier.getBarrierType();
      // Left and right barriers place the widget horizontally, the others vertically.
      if (type == 0 || type == 1) {
        this.widget.setX(start.value);
      } else {
        this.widget.setY(start.value);
      }
    }
  }

  /**
   * The widget must be a Barrier here, since the cast is not guarded and would throw
   * ClassCastException.
   */
  @Override
  public void apply(Dependent d) {
    Barrier barrier = (Barrier) widget;
    int type = barrier.getBarrierType();
    int position = -1;
    int max = 0;
    // position starts at -1 so that the first value is always taken, and max starts at 0. For
    // targets 10, 40 and 25 with margin 8, left or top resolves to 18 and right or bottom to 48.
    // With no targets, left or top resolves to margin - 1 and right or bottom to margin.
    for (DependencyNode c : start.targets) {
      int v = c.value;
      if (position == -1 || v < position) {
        position = v;
      }
      if (max < v) {
        max = v;
      }
    }
    // Left (0) and top (2) take the smallest child edge, and right and bottom take the largest.
    if (type == 0 || type == 2) {
      start.resolve(position + barrier.getMargin());
    } else {
      start.resolve(max + barrier.getMargin());
    }
  }
}
