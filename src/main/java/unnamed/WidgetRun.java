/*
 * Base class for one orientation's layout run of a widget. It owns start, end and dimension nodes,
 * and subclasses build links between nodes, resolve positions when notified through apply, and
 * copy results back in applyToWidget. Its helpers wire nodes to targets, map an anchor link to the
 * matching node on the target widget's runs, clamp sizes to min and max limits, and size a
 * match-constraint run. resolveCentering places start and end between two resolved anchors, using
 * the widget's bias whenever the size does not fill the gap.
 */
package unnamed;

abstract public class WidgetRun implements Dependent {
  // 0 clamps the distance, 1 uses the wrap size, 2 a percentage of the parent, 3 the ratio
  public int resolutionState;
  public RunGroup runGroup;
  public ConstraintWidget.DimensionBehaviour dimensionBehaviour;
  public DimensionDependency dimension = new DimensionDependency(this);
  public int orientation = 0;
  /**
   * isResolved returns this flag, and nothing in this class sets it.
   */
  public boolean resolved = false;

  public enum Alignment {
    NONE, START, END, CENTER
  }

  public ConstraintWidget widget;

  public WidgetRun(ConstraintWidget widget) {
    this.widget = widget;
  }

  /**
   * Records the link both ways so the target can notify node. offset replaces any earlier margin
   * rather than adding to it.
   */
  public final void addTarget(DependencyNode node, DependencyNode target, int offset) {
    node.targets.add(target);
    node.margin = offset;
    target.dependents.add(node);
  }

  /**
   * Field initializers run before the constructor body, so start, end and dimension already exist
   * once the constructor returns.
   */
  public DependencyNode start = new DependencyNode(this);
  public DependencyNode end = new DependencyNode(this);
  public Alignment type = Alignment.NONE;

  @Override
  abstract public void apply(Dependent d);
  abstract public void buildDependencies();
  abstract public void applyToWidget();
  abstract public void clear();

  /**
   * node waits on both target and this run's own dimension. The dimension argument is stored as
   * dimensionTarget, and it is that argument, not this.dimension, that records node as a
   * dependent.
   */
  public final void addTargetWithDimension(DependencyNode node, DependencyNode target, int min,
      DimensionDependency dimension) {
    node.targets.add(target);
    node.targets.add(this.dimension);
    node.minMargin = min;
    node.dimensionTarget = dimension;
    target.dependents.add(node);
    dimension.dependents.add(node);
  }

  // Orientation 0 is horizontal, anything else vertical.
  public final int clampToLimits(int dimension, int orientation) {
    ConstraintWidget widget = this.widget;
    if (orientation == 0) {
      int maxWidth = widget.maxWidth;
      int value = Math.max(widget.minWidth, dimension);
      if (maxWidth > 0) {
        value = Math.min(maxWidth, value);
      }
      if (value != dimension) {
        return value;
      }
    } else {
      int maxHeight = widget.maxHeight;
      int value = Math.max(widget.minHeight, dimension);
      if (maxHeight > 0) {
        value = Math.min(maxHeight, value);
      }
      if (value != dimension) {
        return value;
      }
    }
    return dimension;
  }

  /**
   * Maps the linked anchor's type to the node on its owner's runs, and BASELINE maps to the
   * vertical run's baseline. Returns null when the link has no target or the type is none of these
   * five.
   */
  public final DependencyNode getTargetNode(AnchorLink link) {
    AnchorLink target = link.target;
    if (target == null) {
      return null;
    }
    ConstraintWidget targetOwner = target.owner;
    switch (target.type) {
      case LEFT:
        return targetOwner.horizontalRun.start;
      case RIGHT:
        return targetOwner.horizontalRun.end;
      case TOP:
        return targetOwner.verticalRun.start;
      case BASELINE:
        return targetOwner.verticalRun.baseline;
      case BOTTOM:
        return targetOwner.verticalRun.end;
      default: {
        return null;
      }
    }
  }

  /**
   * Chooses the run by orientation and then takes its start or end node. BASELINE and any other
   * type return null.
   */
  public final DependencyNode getOrientedTargetNode(AnchorLink link, int orientation) {
    AnchorLink target = link.target;
    if (target == null) {
      return null;
    }
    ConstraintWidget targetOwner = target.owner;
    WidgetRun run;
    if (orientation == 0) {
      run = targetOwner.horizontalRun;
    } else {
      run = targetOwner.verticalRun;
    }
    switch (target.type) {
      case LEFT:
      case TOP:
        return run.start;
      case RIGHT:
      case BOTTOM:
        return run.end;
      default: {
        return null;
      }
    }
  }

  public void resolveCentering(Dependent dependent, AnchorLink startTo, AnchorLink endTo,
      int orientation) {
    // Both nodes are dereferenced without a null check, so both links must have targets.
    DependencyNode startNode = getTargetNode(startTo);
    DependencyNode endNode = getTargetNode(endTo);
    if (startNode.resolved && endNode.resolved) {
      // The start margin is added and the end margin subtracted. Nodes at 100 and 300 with margins
      // 8 and 12 give 108 and 288, a distance of 180.
      int startPosition = startNode.value + startTo.getMargin();
      int endPosition = endNode.value - endTo.getMargin();
      int distance = endPosition - startPosition;

      // Only an unresolved match-constraint size is derived from the gap; otherwise the size must
      // already be known.
      if (!dimension.resolved && dimensionBehaviour == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT) {
        resolveMatchConstraint(orientation, distance);
      }

      if (dimension.resolved) {
        if (dimension.value == distance) {
          start.resolve(startPosition);
          end.resolve(endPosition);
          return;
        } else {
          float bias;
          if (orientation == 0) {
            bias = widget.getHorizontalBias();
          } else {
            bias = widget.getVerticalBias();
          }
          // When both sides link to the same node, the margins are dropped and bias becomes 0.5,
          // which centers the widget on that node.
          if (startNode == endNode) {
            startPosition = startNode.value;
            endPosition = endNode.value;
            bias = 0.5f;
          }
          // Adds the bias share of the free space and rounds half up. For 108 and 288, size 100
          // and bias 0.3, this gives 108.5 + 80 * 0.3 = 132.5, so start is 132 and end 232. If the
          // size is still unresolved, neither node is resolved.
          int position = (int) (startPosition + 0.5f  + (endPosition - startPosition - dimension.value)
              * bias);
          start.resolve(position);
          end.resolve(start.value + dimension.value);
        }
      }
    }
  }

  public final void resolveMatchConstraint(int orientation, int distance) {
    switch (resolutionState) {
      case 0: {
        this.dimension.resolve(clampToLimits(distance, orientation));
      } break;
      // Takes the smaller of the clamped wrap size and the available gap; for example, wrap 150
      // with gap 120 gives 120. The result is not clamped again.
      case 1: {
        int dimension = clampToLimits(this.dimension.wrapValue, orientation);
        this.dimension.resolve(Math.min(dimension, distance));
      } break;
      // Resolves only when a parent exists and its run in this orientation has a resolved size. A
      // percent of 0.5 of a parent size of 301 gives 151 after rounding and is then clamped.
      case 2: {
        ConstraintWidget parent = widget.getParent();
        WidgetRun runParent;
        if (parent != null) {
          if (orientation == 0) {
            runParent = parent.horizontalRun;
          } else {
            runParent = parent.verticalRun;
          }
          if (runParent.dimension.resolved) {
            float percent =
                orientation == 0
                    ? widget.matchPercentWidth
                    : widget.matchPercentHeight;
            int value = (int) (runParent.dimension.value * percent + 0.5f);
            this.dimension.resolve(clampToLimits(value, orientation));
          }
        }
      } break;
      case 3: {
        WidgetRun horizontalRun = widget.horizontalRun;
        WidgetRun verticalRun = widget.verticalRun;
        // When both orientations are ratio-based match constraints, neither can be derived from
        // the other, so nothing is resolved here.
        if (horizontalRun.dimensionBehaviour == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT
            && horizontalRun.resolutionState == 3
            && verticalRun.dimensionBehaviour == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT
            && verticalRun.resolutionState == 3) {
          return;
        }
        // The size follows from the other orientation's dimension.
        WidgetRun matchRun;
        if (orientation == 0) {
          matchRun = verticalRun;
        } else {
          matchRun = horizontalRun;
        }
        if (matchRun.dimension.resolved) {
          // Height is width divided by ratio, and width is ratio times height, both rounded half
          // up. With ratio 2, a width of 300 gives a height of 150.
          float ratio = widget.getDimensionRatio();
          int dimension;
          if (orientation == 1) {
            dimension = (int) (matchRun.dimension.value / ratio + 0.5f);
          } else {
            dimension = (int) (ratio * matchRun.dimension.value + 0.5f);
          }
          this.dimension.resolve(dimension);
        }
      } break;
    }
  }

  /**
   * onUpdate and onChange do nothing here, so a subclass must override them to react.
   */
  public void onUpdate(Dependent dependent) {
  }

  public void onChange(Dependent dependent) {
  }

  public boolean isResolved() {
    return resolved;
  }

  public abstract boolean isVerticalBarrier();

  /**
   * Returns 0 while the size is unresolved, so a return of 0 cannot tell an unresolved size from a
   * real size of 0.
   */
  public long getResolvedDimension() {
    if (dimension.resolved) {
      return dimension.value;
    }
    return 0;
  }
}
