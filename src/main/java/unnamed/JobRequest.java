package unnamed;

/**
 * Request built from a service class, see {@link Factory#create(Class)}.
 */
public final class JobRequest extends CompareResult {

	/**
	 * The marker constructor only delegates to the no-argument one.
	 */
	public static final Factory FACTORY = new Factory(null);

	public static final JobRequest from(Class service) {
		return FACTORY.create(service);
	}

	public static final class Factory {

		public Factory() {
		}

		public Factory(ConstructorMarker marker) {
			this();
		}

		/**
		 * Creates a new {@link JobRequest.Builder} for the service and builds a
		 * {@link JobRequest} from it.
		 */
		public final JobRequest create(Class service) {
			Builder builder = new Builder(service);
			// The cast is needed because build() is declared on the base builder.
			return (JobRequest) builder.build();
		}
	}

	public static final class Builder extends CompareResult.Builder_ {

		public Builder(Class service) {
			super(service);
		}

		@Override
		public Builder getThis() {
			return this;
		}

		@Override
		public JobRequest buildInternal() {
			// Backoff criteria cannot be combined with an idle constraint. The error is logged and
			// null is returned instead of a request.
			if (isBackoffCriteriaSet() && getSpec().constraints.requiresIdle()) {
				 Logger.invalidArgument("Cannot set backoff criteria on an idle mode job");
				return null;
			}

			return new JobRequest(this);
		}
	}

	public JobRequest(Builder builder) {
		// id, spec and tags are taken from the builder as they are when built.
		super(builder.getId(), builder.getSpec(), builder.getTags());
	}
}
