package y1;

import app.ui.RolePermissionFragment;

/** The role list of RolePermissionActivity: the list fragment app.ui.RolePermissionFragment. */
public class RolePermissionListFragment extends RolePermissionFragment {
}
