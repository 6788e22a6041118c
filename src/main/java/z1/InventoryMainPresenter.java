package z1;

import com.dormevo.pos.bean.InventoryDTO;
import com.dormevo.restpos.InventorySimpleMainActivity;

public class InventoryMainPresenter extends InventoryPresenter<InventorySimpleMainActivity> {

    public InventoryMainPresenter(InventorySimpleMainActivity activity) {
        super(activity);
    }

    /** Locations, vendors and categories, which the menu checks before opening a screen. */
    public void resume() {
        InventoryDTO dto = new InventoryDTO();
        dto.setLocations(locations());
        dto.setVendors(vendors());
        dto.setCategorys(categoryFields());
        post(() -> view.setData(dto));
    }
}
