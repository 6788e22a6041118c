package ui;

import app.ui.MemberGiftFragment;

/** The gift list pane of the gift management screen (app.ui.MemberGiftFragment). */
public class GiftListFragment extends MemberGiftFragment {
}
