package com.cyvenia.mintegrate.chipandpin.driver.services;

import com.cyvenia.mintegrate.chipandpin.driver.dto.MIURAError;

/** Told when a driver service fails. */
public interface BaseDriverListener {
    void onError(MIURAError error);
}
