package com.cyvenia.mintegrate.core.requests;

import com.cyvenia.mintegrate.core.ParcelCreator;

/** Rebuilds a {@link ConfigureRequest} in the order its writeToParcel writes. */
class ConfigureRequestCreator extends ParcelCreator<ConfigureRequest> {
    ConfigureRequestCreator() {
        super(ConfigureRequest::new, ConfigureRequest[]::new);
    }
}
