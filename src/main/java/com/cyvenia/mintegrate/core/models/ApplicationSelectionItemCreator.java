package com.cyvenia.mintegrate.core.models;

import com.cyvenia.mintegrate.core.ParcelCreator;

/** Rebuilds a {@link ApplicationSelectionItem} in the order its writeToParcel writes. */
class ApplicationSelectionItemCreator extends ParcelCreator<ApplicationSelectionItem> {
    ApplicationSelectionItemCreator() {
        super(ApplicationSelectionItem::new, ApplicationSelectionItem[]::new);
    }
}
