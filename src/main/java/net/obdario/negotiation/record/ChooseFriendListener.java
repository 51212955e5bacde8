package net.obdario.negotiation.record;

import java.util.ArrayList;
import java.util.List;

import net.alrerex.negotiation.bean.FriendBean;

/**
 * What a record or reminder screen takes from the friend and picture pickers.
 */
public interface ChooseFriendListener {
	void callBack(ArrayList<FriendBean> selectedFriendList);

	void callBackPic(List<String> mSelectedImage);
}
