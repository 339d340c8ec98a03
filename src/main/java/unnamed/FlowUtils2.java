/*
 * Static pass-throughs that gather stream operations from several helper classes behind one class.
 * Each method hands its arguments, unchanged and in the same order, to a single static call on
 * StreamBuilders, StreamOps, TerminalOps, StreamShaping, MergeOps or another helper, and returns
 * that call's result. No method keeps state or checks its arguments.
 */
package unnamed;

public abstract class FlowUtils2 {
   public static final ValueStream flowOfCallable(BlockFunction block) {
      return StreamBuilders.fromCallable(block);
   }

   /**
    * The methods taking a SuspendCallback return the delegate's Object result as is, without
    * inspecting it.
    */
   public static final Object collectInto(ValueStream flow, StreamCollector list, SuspendCallback continuation) {
      return StreamOps.collectInto(flow, list, continuation);
   }

   public static final Object firstValue(ValueStream flow, SuspendCallback continuation) {
      return TerminalOps.first(flow, continuation);
   }

   public static final ValueStream distinctUntilChanged(ValueStream flow) {
      return StreamShaping.distinctUntilChanged(flow);
   }

   public static final ValueStream conflate(ValueStream flow) {
      return ConflateOps.conflate(flow);
   }

   public static final Object emitValue(StreamCollector collector, ReceiveQueue queue, SuspendCallback continuation) {
      return EmitOps.emitAll(collector, queue, continuation);
   }

   public static final ObservableValue asStateFlow(MutableValue flow) {
      return StateSharing.readOnly(flow);
   }

   public static final void closeChannel(StreamCollector flow) {
      CloseOps.close(flow);
   }

   public static final ValueStream buffer(ValueStream flow, int i, OverflowPolicy overflow) {
      return StreamShaping.buffer(flow, i, overflow);
   }

   /**
    * The extra int and Object are passed straight through; this method applies no defaults of its
    * own.
    */
   public static ValueStream bufferWithDefaults(ValueStream flow, int i, OverflowPolicy overflow, int i2, Object obj) {
      return StreamShaping.bufferWithDefaults(flow, i, overflow, i2, obj);
   }

   public static final Object lastValue(ValueStream flow, SuspendCallback continuation) {
      return ReduceOps.last(flow, continuation);
   }

   public static final ValueStream callbackFlow(BlockFunction block) {
      return StreamBuilders.callbackStream(block);
   }

   public static final ValueStream mergeIterable(Iterable iterable) {
      return MergeOps.mergeIterable(iterable);
   }

   /**
    * The varargs arrive as one array, so a call with no flows hands MergeOps an empty array rather
    * than null.
    */
   public static final ValueStream mergeAll(ValueStream... flows) {
      return MergeOps.mergeAll(flows);
   }

   public static final ValueStream transformFlow(ValueStream flow, BlockFunction block) {
      return TransformOps.transform(flow, block);
   }

   public static final ValueStream mapFlow(ValueStream flow, QuadFunction block) {
      return StreamOps.map(flow, block);
   }

   public static final BackgroundJob launchIn(ValueStream flow, TaskScope scope) {
      return TerminalOps.launchIn(flow, scope);
   }
}
