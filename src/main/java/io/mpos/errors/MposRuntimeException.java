package io.mpos.errors;

/**
 * RuntimeException providing an additional {@link MposError} object for details.
 */
public class MposRuntimeException extends RuntimeException {
    private static final long serialVersionUID = 4762667311442899739L;
    private final MposError mError;

    public MposRuntimeException(MposError error) {
        super();
        mError = error;
    }

    /**
     * Returns an additional error instance that holds detailed information.
     * @return Error instance
     */
    public MposError getError() {
        return mError;
    }

    /**
     * Joins the texts as "info, developerInfo". A null or empty developer info gives the info
     * alone, which may itself be null.
     */
    @Override
    public String getMessage() {
        String developerInfo = mError.getDeveloperInfo();
        String info = mError.getInfo();
        if (developerInfo != null && !developerInfo.isEmpty()) {
            if (info != null) {
                return info + ", " + developerInfo;
            } else {
                return developerInfo;
            }
        } else {
            return info;
        }
    }
}
