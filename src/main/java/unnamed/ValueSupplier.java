/*
 * Producer that defers ResponseRunner.resolve for one fixed runner and response and returns its
 * result on invoke.
 */
package unnamed;

public final class ValueSupplier implements Producer {
    public final ResponseRunner runner;
    public final PendingResponse response;

    public ValueSupplier(ResponseRunner runner, PendingResponse response) {
        this.runner = runner;
        this.response = response;
    }

    @Override
    public final Object invoke() {
        return ResponseRunner.resolve(this.runner, this.response);
    }
}
