package presenter;

import com.dormevo.restpos.MemberGiftManagementActivity;

import app.presenter.MemberGiftPresenter;

/** Presenter of the gift management screen; the gift list fragment uses it as MemberGiftPresenter. */
public class MemberGiftManagementPresenter extends MemberGiftPresenter {

    public MemberGiftManagementPresenter(MemberGiftManagementActivity activity) {
        super(activity);
    }
}
