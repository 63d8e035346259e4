/*
 * Binds activity_red_packet_send: a LinearLayout root and 26 required descendants. They span
 * headerLayout, formContainer (with switchTrack, switchThumb, two mode buttons and the amount,
 * count and note rows), footerLayout with sendButton and progressBar, and successContainer. bind
 * looks each one up in declaration order and throws a NullPointerException naming the first absent
 * id, so no partly filled binding is ever returned. inflate builds the tree and hands it to bind,
 * and getRoot returns the root.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chat.base.ui.components.AvatarView;
import com.chat.uikit.R;

/** View binding of the red packet send screen (RedPacketSendActivity) (layout activity_red_packet_send), written as the generator would. */
public final class RedPacketSendBinding implements ViewBinding {
    private final LinearLayout rootView;
    /**
     * Container fields such as headerLayout, formContainer and footerLayout are kept alongside
     * their own children. A caller can therefore change a whole group, for example its visibility,
     * through one reference.
     */
    public final LinearLayout headerLayout;
    public final TextView titleText;
    public final TextView closeButton;
    /**
     * The child with id channelAvatar must be an AvatarView or a subclass. Any other class fails
     * with ClassCastException at the typed assignment in bind, not with the missing-view
     * exception.
     */
    public final AvatarView channelAvatar;
    public final LinearLayout formContainer;
    public final FrameLayout switchTrack;
    /**
     * This field is typed as plain View, so any widget class with id switchThumb satisfies the
     * lookup; only its presence is checked.
     */
    public final View switchThumb;
    public final TextView randomModeButton;
    public final TextView fixedModeButton;
    public final TextView modeDetailView;
    public final LinearLayout amountLayout;
    /**
     * amountInput, countInput and noteInput are plain EditText references. The binding stores no
     * values, so reading and checking their text is left to the caller.
     */
    public final EditText amountInput;
    public final LinearLayout countLayout;
    public final EditText countInput;
    public final TextView maxCountHint;
    public final LinearLayout noteLayout;
    public final EditText noteInput;
    public final TextView balanceText;
    public final TextView totalAmountText;
    public final LinearLayout footerLayout;
    public final Button sendButton;
    /**
     * R.id.progressBar is also bound by BlacklistBinding. Each binding searches only its own
     * inflated root, so the two never share a view.
     */
    public final ProgressBar progressBar;
    public final LinearLayout successContainer;
    public final TextView successAmountText;
    public final TextView successCountText;
    public final Button detailButton;

    /**
     * The parameter order here must match the argument list at the end of bind. There are ten
     * TextView and seven LinearLayout parameters besides the root, so a swapped pair still
     * compiles and silently binds the wrong view.
     */
    private RedPacketSendBinding(LinearLayout rootView, LinearLayout headerLayout, TextView titleText, TextView closeButton, AvatarView channelAvatar, LinearLayout formContainer, FrameLayout switchTrack, View switchThumb, TextView randomModeButton, TextView fixedModeButton, TextView modeDetailView, LinearLayout amountLayout, EditText amountInput, LinearLayout countLayout, EditText countInput, TextView maxCountHint, LinearLayout noteLayout, EditText noteInput, TextView balanceText, TextView totalAmountText, LinearLayout footerLayout, Button sendButton, ProgressBar progressBar, LinearLayout successContainer, TextView successAmountText, TextView successCountText, Button detailButton) {
        this.rootView = rootView;
        this.headerLayout = headerLayout;
        this.titleText = titleText;
        this.closeButton = closeButton;
        this.channelAvatar = channelAvatar;
        this.formContainer = formContainer;
        this.switchTrack = switchTrack;
        this.switchThumb = switchThumb;
        this.randomModeButton = randomModeButton;
        this.fixedModeButton = fixedModeButton;
        this.modeDetailView = modeDetailView;
        this.amountLayout = amountLayout;
        this.amountInput = amountInput;
        this.countLayout = countLayout;
        this.countInput = countInput;
        this.maxCountHint = maxCountHint;
        this.noteLayout = noteLayout;
        this.noteInput = noteInput;
        this.balanceText = balanceText;
        this.totalAmountText = totalAmountText;
        this.footerLayout = footerLayout;
        this.sendButton = sendButton;
        this.progressBar = progressBar;
        this.successContainer = successContainer;
        this.successAmountText = successAmountText;
        this.successCountText = successCountText;
        this.detailButton = detailButton;
    }

    public static RedPacketSendBinding bind(View view) {
        // Lookups run in field order, and each check runs before the next lookup. With both
        // headerLayout and titleText absent, the exception names headerLayout only.
        // findChildViewById searches below the root's direct children at any depth, so nesting
        // inside containers does not hide a view.
        LinearLayout headerLayout = ViewBindings.findChildViewById(view, R.id.headerLayout);
        if (headerLayout == null) {
            throw missing(view, R.id.headerLayout);
        }
        TextView titleText = ViewBindings.findChildViewById(view, R.id.titleText);
        if (titleText == null) {
            throw missing(view, R.id.titleText);
        }
        // closeButton is typed TextView, not Button. bind accepts any TextView subclass there, and
        // Button itself extends TextView.
        TextView closeButton = ViewBindings.findChildViewById(view, R.id.closeButton);
        if (closeButton == null) {
            throw missing(view, R.id.closeButton);
        }
        AvatarView channelAvatar = ViewBindings.findChildViewById(view, R.id.channelAvatar);
        if (channelAvatar == null) {
            throw missing(view, R.id.channelAvatar);
        }
        LinearLayout formContainer = ViewBindings.findChildViewById(view, R.id.formContainer);
        if (formContainer == null) {
            throw missing(view, R.id.formContainer);
        }
        FrameLayout switchTrack = ViewBindings.findChildViewById(view, R.id.switchTrack);
        if (switchTrack == null) {
            throw missing(view, R.id.switchTrack);
        }
        View switchThumb = ViewBindings.findChildViewById(view, R.id.switchThumb);
        if (switchThumb == null) {
            throw missing(view, R.id.switchThumb);
        }
        TextView randomModeButton = ViewBindings.findChildViewById(view, R.id.randomModeButton);
        if (randomModeButton == null) {
            throw missing(view, R.id.randomModeButton);
        }
        TextView fixedModeButton = ViewBindings.findChildViewById(view, R.id.fixedModeButton);
        if (fixedModeButton == null) {
            throw missing(view, R.id.fixedModeButton);
        }
        TextView modeDetailView = ViewBindings.findChildViewById(view, R.id.modeDetailView);
        if (modeDetailView == null) {
            throw missing(view, R.id.modeDetailView);
        }
        LinearLayout amountLayout = ViewBindings.findChildViewById(view, R.id.amountLayout);
        if (amountLayout == null) {
            throw missing(view, R.id.amountLayout);
        }
        EditText amountInput = ViewBindings.findChildViewById(view, R.id.amountInput);
        if (amountInput == null) {
            throw missing(view, R.id.amountInput);
        }
        LinearLayout countLayout = ViewBindings.findChildViewById(view, R.id.countLayout);
        if (countLayout == null) {
            throw missing(view, R.id.countLayout);
        }
        EditText countInput = ViewBindings.findChildViewById(view, R.id.countInput);
        if (countInput == null) {
            throw missing(view, R.id.countInput);
        }
        TextView maxCountHint = ViewBindings.findChildViewById(view, R.id.maxCountHint);
        if (maxCountHint == null) {
            throw missing(view, R.id.maxCountHint);
        }
        LinearLayout noteLayout = ViewBindings.findChildViewById(view, R.id.noteLayout);
        if (noteLayout == null) {
            throw missing(view, R.id.noteLayout);
        }
        EditText noteInput = ViewBindings.findChildViewById(view, R.id.noteInput);
        if (noteInput == null) {
            throw missing(view, R.id.noteInput);
        }
        TextView balanceText = ViewBindings.findChildViewById(view, R.id.balanceText);
        if (balanceText == null) {
            throw missing(view, R.id.balanceText);
        }
        TextView totalAmountText = ViewBindings.findChildViewById(view, R.id.totalAmountText);
        if (totalAmountText == null) {
            throw missing(view, R.id.totalAmountText);
        }
        LinearLayout footerLayout = ViewBindings.findChildViewById(view, R.id.footerLayout);
        if (footerLayout == null) {
            throw missing(view, R.id.footerLayout);
        }
        Button sendButton = ViewBindings.findChildViewById(view, R.id.sendButton);
        if (sendButton == null) {
            throw missing(view, R.id.sendButton);
        }
        ProgressBar progressBar = ViewBindings.findChildViewById(view, R.id.progressBar);
        if (progressBar == null) {
            throw missing(view, R.id.progressBar);
        }
        LinearLayout successContainer = ViewBindings.findChildViewById(view, R.id.successContainer);
        if (successContainer == null) {
            throw missing(view, R.id.successContainer);
        }
        TextView successAmountText = ViewBindings.findChildViewById(view, R.id.successAmountText);
        if (successAmountText == null) {
            throw missing(view, R.id.successAmountText);
        }
        TextView successCountText = ViewBindings.findChildViewById(view, R.id.successCountText);
        if (successCountText == null) {
            throw missing(view, R.id.successCountText);
        }
        Button detailButton = ViewBindings.findChildViewById(view, R.id.detailButton);
        if (detailButton == null) {
            throw missing(view, R.id.detailButton);
        }
        // All 26 checks have passed when this runs. The cast is the last point of failure and
        // requires the root to be a LinearLayout.
        return new RedPacketSendBinding((LinearLayout) view, headerLayout, titleText, closeButton, channelAvatar, formContainer, switchTrack, switchThumb, randomModeButton, fixedModeButton, modeDetailView, amountLayout, amountInput, countLayout, countInput, maxCountHint, noteLayout, noteInput, balanceText, totalAmountText, footerLayout, sendButton, progressBar, successContainer, successAmountText, successCountText, detailButton);
    }

    /**
     * This returns the exception instead of throwing it, so every check reads throw missing(view,
     * id) and the compiler treats that line as ending the method. getResourceName gives the
     * package:type/name form of the id.
     */
    private static NullPointerException missing(View view, int id) {
        return new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static RedPacketSendBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static RedPacketSendBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToParent is never handed to the inflater; the root is added by hand after
        // inflation. Passing true with a null parent therefore throws at addView before bind runs.
        View root = inflater.inflate(R.layout.activity_red_packet_send, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
