package app.service;

import android.content.Context;

import com.dormevo.pos.bean.InventoryCheck;
import com.dormevo.pos.bean.InventoryOperationItem;
import com.dormevo.pos.bean.InventoryReturn;

import java.io.IOException;
import java.util.List;

/**
 * The cloud inventory: on only with cloud sync in force (DataSyncer.sync, which needs the cloud
 * report licence no build of this project holds); the upload itself is not part of this build.
 */
public class InventorySyncService {

    private final Context context;

    public InventorySyncService(Context context) {
        this.context = context;
    }

    public boolean isEnable() {
        return new DataSyncer(context).sync();
    }

    public void syncInventoryCheck(InventorySyncService setting, InventoryCheck check, List<InventoryOperationItem> items)
            throws IOException {
        throw new IOException("The cloud inventory is not part of this build");
    }

    public void submitReturn(InventorySyncService setting, InventoryReturn ret, List<InventoryOperationItem> items)
            throws IOException {
        throw new IOException("The cloud inventory is not part of this build");
    }
}
