/*
 * Binds team_invite: a FrameLayout root with 26 required descendants, from loadingView,
 * errorLayout and the ScrollView contentLayout through the profile, invite code, stats and reward
 * groups to recordsBtn. bind resolves them in declaration order, keeping the id last tried so a
 * missing view is named in the NullPointerException. It builds the binding only when all are
 * found. inflate creates the tree and passes it to bind, and getRoot returns the root. The binding
 * holds only view references, so which of loadingView, errorLayout and contentLayout is visible is
 * up to the caller.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.chat.base.ui.components.AvatarView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chat.uikit.R;

public final class TeamInviteBinding implements ViewBinding {
    private final FrameLayout rootView;
    public final ProgressBar loadingView;
    public final LinearLayout errorLayout;
    public final TextView errorTv;
    public final Button retryBtn;
    /**
     * Because this field is typed ScrollView, the child with id contentLayout must be a ScrollView
     * or a subclass. Otherwise the typed assignment in bind throws ClassCastException instead of
     * the missing-view error.
     */
    public final ScrollView contentLayout;
    public final LinearLayout profileLayout;
    /**
     * avatarView uses the project's AvatarView from com.chat.base.ui.components, the same class
     * RedPacketSendBinding binds as channelAvatar.
     */
    public final AvatarView avatarView;
    public final TextView nicknameTv;
    public final TextView uidTv;
    public final LinearLayout inviteCodeLayout;
    public final TextView inviteCodeTv;
    /**
     * R.id.copyBtn is also bound by LoginBinding. The ids are shared across layouts, but each
     * binding searches only its own inflated tree.
     */
    public final Button copyBtn;
    public final Button shareBtn;
    public final Button qrCodeBtn;
    public final LinearLayout statsLayout;
    /**
     * The five stat text views are bound separately, and the binding formats nothing. Every count
     * shown comes from text the caller sets.
     */
    public final TextView statTotalTv;
    public final TextView statDirectTv;
    public final TextView statTodayTv;
    public final TextView statMonthTv;
    public final TextView statTodayHintTv;
    public final LinearLayout rewardProgressLayout;
    public final TextView rewardProgressTv;
    public final TextView rewardNextTv;
    /**
     * rewardProgressBar has the same type as loadingView, so swapping the two in the constructor
     * call would compile and bind the wrong view.
     */
    public final ProgressBar rewardProgressBar;
    /**
     * The binding adds no children to rewardLadderLayout; anything inside it comes from the layout
     * or the caller.
     */
    public final LinearLayout rewardLadderLayout;
    public final Button recordsBtn;

    /**
     * The parameter order must match the argument list at the end of bind. With eleven TextView,
     * six LinearLayout and five Button parameters, a swapped pair still compiles and binds the
     * wrong views.
     */
    private TeamInviteBinding(FrameLayout rootView, ProgressBar loadingView, LinearLayout errorLayout, TextView errorTv, Button retryBtn, ScrollView contentLayout, LinearLayout profileLayout, AvatarView avatarView, TextView nicknameTv, TextView uidTv, LinearLayout inviteCodeLayout, TextView inviteCodeTv, Button copyBtn, Button shareBtn, Button qrCodeBtn, LinearLayout statsLayout, TextView statTotalTv, TextView statDirectTv, TextView statTodayTv, TextView statMonthTv, TextView statTodayHintTv, LinearLayout rewardProgressLayout, TextView rewardProgressTv, TextView rewardNextTv, ProgressBar rewardProgressBar, LinearLayout rewardLadderLayout, Button recordsBtn) {
        this.rootView = rootView;
        this.loadingView = loadingView;
        this.errorLayout = errorLayout;
        this.errorTv = errorTv;
        this.retryBtn = retryBtn;
        this.contentLayout = contentLayout;
        this.profileLayout = profileLayout;
        this.avatarView = avatarView;
        this.nicknameTv = nicknameTv;
        this.uidTv = uidTv;
        this.inviteCodeLayout = inviteCodeLayout;
        this.inviteCodeTv = inviteCodeTv;
        this.copyBtn = copyBtn;
        this.shareBtn = shareBtn;
        this.qrCodeBtn = qrCodeBtn;
        this.statsLayout = statsLayout;
        this.statTotalTv = statTotalTv;
        this.statDirectTv = statDirectTv;
        this.statTodayTv = statTodayTv;
        this.statMonthTv = statMonthTv;
        this.statTodayHintTv = statTodayHintTv;
        this.rewardProgressLayout = rewardProgressLayout;
        this.rewardProgressTv = rewardProgressTv;
        this.rewardNextTv = rewardNextTv;
        this.rewardProgressBar = rewardProgressBar;
        this.rewardLadderLayout = rewardLadderLayout;
        this.recordsBtn = recordsBtn;
    }

    public static TeamInviteBinding bind(View view) {
        // id is set before each lookup and read only by missing, so the exception names the first
        // id whose view is absent. For example, with loadingView present and errorLayout absent,
        // id is R.id.errorLayout and nothing further is searched.
        int id;
        id = R.id.loadingView;
        // If the root is not a ViewGroup, findChildViewById finds nothing, so bind throws at this
        // first check, naming loadingView.
        ProgressBar loadingView = ViewBindings.findChildViewById(view, id);
        if (loadingView == null) {
            throw missing(view, id);
        }
        id = R.id.errorLayout;
        LinearLayout errorLayout = ViewBindings.findChildViewById(view, id);
        if (errorLayout == null) {
            throw missing(view, id);
        }
        id = R.id.errorTv;
        TextView errorTv = ViewBindings.findChildViewById(view, id);
        if (errorTv == null) {
            throw missing(view, id);
        }
        id = R.id.retryBtn;
        Button retryBtn = ViewBindings.findChildViewById(view, id);
        if (retryBtn == null) {
            throw missing(view, id);
        }
        id = R.id.contentLayout;
        ScrollView contentLayout = ViewBindings.findChildViewById(view, id);
        if (contentLayout == null) {
            throw missing(view, id);
        }
        id = R.id.profileLayout;
        LinearLayout profileLayout = ViewBindings.findChildViewById(view, id);
        if (profileLayout == null) {
            throw missing(view, id);
        }
        id = R.id.avatarView;
        AvatarView avatarView = ViewBindings.findChildViewById(view, id);
        if (avatarView == null) {
            throw missing(view, id);
        }
        id = R.id.nicknameTv;
        TextView nicknameTv = ViewBindings.findChildViewById(view, id);
        if (nicknameTv == null) {
            throw missing(view, id);
        }
        id = R.id.uidTv;
        TextView uidTv = ViewBindings.findChildViewById(view, id);
        if (uidTv == null) {
            throw missing(view, id);
        }
        id = R.id.inviteCodeLayout;
        LinearLayout inviteCodeLayout = ViewBindings.findChildViewById(view, id);
        if (inviteCodeLayout == null) {
            throw missing(view, id);
        }
        id = R.id.inviteCodeTv;
        TextView inviteCodeTv = ViewBindings.findChildViewById(view, id);
        if (inviteCodeTv == null) {
            throw missing(view, id);
        }
        id = R.id.copyBtn;
        Button copyBtn = ViewBindings.findChildViewById(view, id);
        if (copyBtn == null) {
            throw missing(view, id);
        }
        id = R.id.shareBtn;
        Button shareBtn = ViewBindings.findChildViewById(view, id);
        if (shareBtn == null) {
            throw missing(view, id);
        }
        id = R.id.qrCodeBtn;
        Button qrCodeBtn = ViewBindings.findChildViewById(view, id);
        if (qrCodeBtn == null) {
            throw missing(view, id);
        }
        id = R.id.statsLayout;
        LinearLayout statsLayout = ViewBindings.findChildViewById(view, id);
        if (statsLayout == null) {
            throw missing(view, id);
        }
        id = R.id.statTotalTv;
        TextView statTotalTv = ViewBindings.findChildViewById(view, id);
        if (statTotalTv == null) {
            throw missing(view, id);
        }
        id = R.id.statDirectTv;
        TextView statDirectTv = ViewBindings.findChildViewById(view, id);
        if (statDirectTv == null) {
            throw missing(view, id);
        }
        id = R.id.statTodayTv;
        TextView statTodayTv = ViewBindings.findChildViewById(view, id);
        if (statTodayTv == null) {
            throw missing(view, id);
        }
        id = R.id.statMonthTv;
        TextView statMonthTv = ViewBindings.findChildViewById(view, id);
        if (statMonthTv == null) {
            throw missing(view, id);
        }
        id = R.id.statTodayHintTv;
        TextView statTodayHintTv = ViewBindings.findChildViewById(view, id);
        if (statTodayHintTv == null) {
            throw missing(view, id);
        }
        id = R.id.rewardProgressLayout;
        LinearLayout rewardProgressLayout = ViewBindings.findChildViewById(view, id);
        if (rewardProgressLayout == null) {
            throw missing(view, id);
        }
        id = R.id.rewardProgressTv;
        TextView rewardProgressTv = ViewBindings.findChildViewById(view, id);
        if (rewardProgressTv == null) {
            throw missing(view, id);
        }
        id = R.id.rewardNextTv;
        TextView rewardNextTv = ViewBindings.findChildViewById(view, id);
        if (rewardNextTv == null) {
            throw missing(view, id);
        }
        id = R.id.rewardProgressBar;
        ProgressBar rewardProgressBar = ViewBindings.findChildViewById(view, id);
        if (rewardProgressBar == null) {
            throw missing(view, id);
        }
        id = R.id.rewardLadderLayout;
        LinearLayout rewardLadderLayout = ViewBindings.findChildViewById(view, id);
        if (rewardLadderLayout == null) {
            throw missing(view, id);
        }
        id = R.id.recordsBtn;
        Button recordsBtn = ViewBindings.findChildViewById(view, id);
        if (recordsBtn == null) {
            throw missing(view, id);
        }
        // Every lookup has succeeded here. The FrameLayout cast is the only remaining failure and
        // throws ClassCastException for a differently typed root.
        return new TeamInviteBinding((FrameLayout) view, loadingView, errorLayout, errorTv, retryBtn, contentLayout, profileLayout, avatarView, nicknameTv, uidTv, inviteCodeLayout, inviteCodeTv, copyBtn, shareBtn, qrCodeBtn, statsLayout, statTotalTv, statDirectTv, statTodayTv, statMonthTv, statTodayHintTv, rewardProgressLayout, rewardProgressTv, rewardNextTv, rewardProgressBar, rewardLadderLayout, recordsBtn);
    }

    /**
     * This returns rather than throws, so bind writes throw missing(...) and each null branch
     * visibly ends the method.
     */
    private static NullPointerException missing(View view, int id) {
        return new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static TeamInviteBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static TeamInviteBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // inflate(inflater, null, true) reaches parent.addView with a null parent and throws
        // NullPointerException before bind runs.
        View root = inflater.inflate(R.layout.team_invite, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }
}
