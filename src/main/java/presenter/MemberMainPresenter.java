package presenter;

import com.dormevo.restpos.MemberMainActivity;

/** Presenter of the member menu; the menu's rows open their screens, no data is loaded. */
public class MemberMainPresenter {

    private final MemberMainActivity activity;

    public MemberMainPresenter(MemberMainActivity activity) {
        this.activity = activity;
    }
}
