package unnamed;

public final class RequestBuilderFactory implements RequestInterceptor {
    public static final RequestBuilderFactory INSTANCE = new RequestBuilderFactory();

    // Copies the chain with a freshly initialised exchange and proceeds with its request.
    @Override
    public HttpResponse intercept(RequestInterceptor.Chain chain) {
        // A null chain throws here.
        chain.getClass();
        // Only InterceptorChainImpl chains are accepted; any other Chain throws
        // ClassCastException.
        InterceptorChainImpl realChain = (InterceptorChainImpl) chain;
        // initExchange runs before proceed, so the request continues on a chain copy that carries
        // the new exchange.
        return InterceptorChainImpl.copy(realChain, 0, realChain.getCall().initExchange(realChain), null, 0, 0, 0, null, null, null, null, null, null, null, null, null, null, false, null, null, null, null, 2097149, null).proceed(realChain.getRequest());
    }
}
