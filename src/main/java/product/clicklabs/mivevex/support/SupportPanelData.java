package product.clicklabs.mivevex.support;

import android.util.SparseArray;

import java.util.List;

import product.clicklabs.jugnoo.support.models.ShowPanelResponse;

/**
 * The support panels the server sent, kept by panel id so a screen can show one without asking
 * again.
 */
public class SupportPanelData {

	private final SparseArray<List<ShowPanelResponse.Item>> panels = new SparseArray<>();

	public void setPanelItems(int panelId, List<ShowPanelResponse.Item> items) {
		panels.put(panelId, items);
	}

	public List<ShowPanelResponse.Item> getPanelItems(int panelId) {
		return panels.get(panelId);
	}
}
