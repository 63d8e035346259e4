/*
 * Shows a team tree as a flat list. Each NodeItem pairs a TeamTreeNode with its depth, and the
 * root has depth 1. The expanded flag on the nodes is the only expand state. setRootNode and
 * toggleExpand both rebuild the whole visible list from the root through addNodeRecursive, which
 * lists nodes parent first and stops at depth 4. Avatar clicks are reported through the adapter's
 * child-click mechanism.
 */
package app.team.invite;

import android.text.TextUtils;
import android.view.View;

import apkmanager.stringen.v1.StringDecoder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chat.base.ui.components.AvatarView;
import com.chat.uikit.teaminvite.entity.TeamTreeNode;

import app.ids.ResourceIds;
import app.ids.ViewIds;

import app.util3.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class TeamTreeAdapter extends BaseQuickAdapter<TeamTreeAdapter.NodeItem, BaseViewHolder> {

    public TeamTreeAdapter() {
        super(ResourceIds.item_team_tree_node);
        // Registers the avatar so taps on it reach the adapter's child-click listener instead of
        // only the row.
        addChildClickViewIds(ViewIds.avatar_view);
    }

    /**
     * One visible row. depth drives indentation and whether the expand arrow may show.
     */
    public static class NodeItem {
        public final TeamTreeNode node;
        public final int depth;

        public NodeItem(TeamTreeNode node, int depth) {
            this.node = node;
            this.depth = depth;
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, NodeItem item) {
        bindNode(helper, item);
    }

    protected void bindNode(BaseViewHolder helper, NodeItem item) {
        TeamTreeNode node = item.node;

        // Indent each level by 18dp on top of the base 16dp.
        int paddingStart = DensityUtils.dp2px((item.depth - 1) * 18 + 16);
        helper.itemView.setPadding(
                paddingStart,
                helper.itemView.getPaddingTop(),
                DensityUtils.dp2px(16f),
                helper.itemView.getPaddingBottom()
        );

        AvatarView avatarView = helper.getView(ViewIds.avatar_view);
        avatarView.showAvatar(node.uid, (byte) 1);

        helper.setText(ViewIds.tv_nickname, node.displayNickname());
        helper.setText(ViewIds.tv_uid, TextUtils.isEmpty(node.uid) ? "" : StringDecoder._se_v1("").intern() + node.uid);

        // The direct count and the team count are joined by fixed text pieces into one line.
        String teamInfo = StringDecoder._se_v1("").intern() + node.direct_count +
                StringDecoder._se_v1("").intern() + node.displayTeamCount() + StringDecoder._se_v1("").intern();
        helper.setText(ViewIds.tv_team_count, teamInfo);

        View ivExpand = helper.getView(ViewIds.iv_expand);
        // The depth < 4 test matches addNodeRecursive, which never lists children of a depth-4
        // node, so no arrow is offered there. INVISIBLE rather than GONE keeps the arrow's space
        // so rows stay aligned. An expanded node's arrow is rotated 90 degrees.
        if (node.hasChildren() && item.depth < 4) {
            ivExpand.setVisibility(View.VISIBLE);
            ivExpand.setRotation(node.expanded ? 90f : 0f);
        } else {
            ivExpand.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A null root clears the list. Otherwise the root is forced open, so its children are listed
     * at once.
     */
    public void setRootNode(TeamTreeNode root) {
        if (root == null) {
            setList(new ArrayList<>());
            return;
        }

        root.expanded = true;
        List<NodeItem> flatList = buildVisibleList(root);
        setList(flatList);
    }

    /**
     * Positions without an item and leaf nodes do nothing. Otherwise the node's flag is flipped
     * and the whole list is rebuilt rather than patched. For a node at depth 4 the flag still
     * flips, but the rebuilt list is unchanged.
     */
    public void toggleExpand(int position) {
        NodeItem item = getItemOrNull(position);
        if (item == null) {
            return;
        }

        if (!item.node.hasChildren()) {
            return;
        }

        item.node.expanded = !item.node.expanded;

        TeamTreeNode root = findRootNode();
        if (root != null) {
            List<NodeItem> flatList = buildVisibleList(root);
            setList(flatList);
        }
    }

    /**
     * The root is taken from row 0, which is a depth-1 node whenever the list came from
     * setRootNode. Any other first row gives null, and toggleExpand then skips the rebuild.
     */
    private TeamTreeNode findRootNode() {
        if (getData().isEmpty()) {
            return null;
        }
        NodeItem first = getData().get(0);
        if (first.depth == 1) {
            return first.node;
        }
        return null;
    }

    private List<NodeItem> buildVisibleList(TeamTreeNode root) {
        List<NodeItem> result = new ArrayList<>();
        addNodeRecursive(root, 1, result);
        return result;
    }

    // Flattens expanded nodes into the list, showing at most four levels.
    private void addNodeRecursive(TeamTreeNode node, int depth, List<NodeItem> result) {
        if (node == null) {
            return;
        }
        // Guards direct calls too; the loop below already stops recursing before depth 5.
        if (depth > 4) {
            return;
        }

        // Parent-first order: a root with expanded child A and leaf B yields root (1), A (2), A's
        // children (3), then B (2).
        result.add(new NodeItem(node, depth));

        if (node.expanded && node.hasChildren() && depth < 4) {
            for (TeamTreeNode child : node.children) {
                addNodeRecursive(child, depth + 1, result);
            }
        }
    }
}
