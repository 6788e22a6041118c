package com.cyvenia.mintegrate.chipandpin.driver.c;

import com.cyvenia.mintegrate.chipandpin.driver.response.TransactionSummaryCreator;

/** Checks that a reader reply is the one awaited and ended with status 9000. */
public class ResponseValidator {
    private TransactionSummaryCreator response;

    public void setResponse(TransactionSummaryCreator response) {
        this.response = response;
    }

    public boolean isValid(TransactionSummaryCreator reply) {
        return reply != null && reply == response && !reply.hasError();
    }
}
