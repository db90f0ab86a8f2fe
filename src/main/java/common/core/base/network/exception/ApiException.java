package common.core.base.network.exception;

import org.jetbrains.annotations.NotNull;

/** A failed request: the server's message, or a network error's. */
public final class ApiException extends Exception {
    @NotNull
    private final String errorMessage;

    public ApiException(@NotNull String errorMessage) {
        super(errorMessage);
        // Kept apart from getMessage so that getErrorMessage is declared never null.
        this.errorMessage = errorMessage;
    }

    @NotNull
    public final String getErrorMessage() {
        return this.errorMessage;
    }
}
