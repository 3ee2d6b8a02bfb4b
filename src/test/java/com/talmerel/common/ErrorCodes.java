package com.talmerel.common;

import static org.junit.jupiter.api.Assertions.assertThrows;

import com.talmerel.common.exception.CommonRuntimeException;

import org.junit.jupiter.api.function.Executable;

/**
 * The code of the CommonErrorException that a call throws, wrapped in a CommonRuntimeException.
 */
public final class ErrorCodes {

    private ErrorCodes() {
    }

    public static int codeOf(Executable call) {
        CommonRuntimeException e = assertThrows(CommonRuntimeException.class, call);
        return e.getCommonErrorException().getErrorType().getErrorCode();
    }
}
