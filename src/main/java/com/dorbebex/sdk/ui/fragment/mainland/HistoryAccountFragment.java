/*
 * Lists the saved accounts by nickname and lets the user pick one to log in with its refresh
 * token, delete entries, or go to the main login page. The account list comes from the fragment
 * arguments, and with none the main login page is shown instead. The selected account is held in a
 * field that the item listener updates and the token login button reads.
 */
package com.dorbebex.sdk.ui.fragment.mainland;

import android.view.View;

import com.dorbebex.sdk.R;
import com.dorbebex.sdk.entity.HistoryAccountInfo;
import com.dorbebex.sdk.servers.LoginService;
import com.dorbebex.sdk.ui.fragment.BaseFragment;
import com.dorbebex.sdk.ui.view.ItemSelectView;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史记录界面
 */
public class HistoryAccountFragment extends BaseFragment {

	private List<HistoryAccountInfo> historyAccounts;
	private HistoryAccountInfo currentHistoryAccountInfo;
	/**
	 * Built in the same order as historyAccounts, so an item position from the select view indexes
	 * both lists.
	 */
	List<String> nicknames = new ArrayList<>();

	@Override
	protected int getLayoutId() {
		return R.layout.honor_sdk_fragment_history_account;
	}

	@Override
	protected void init(View contentView) {
		historyAccounts = getArgument("history_account_info");
		if(historyAccounts == null || historyAccounts.size() == 0) {
			show(LoginService.getMainFragment(false), true);
			return;
		}
		final ItemSelectView accountItemView = findView(R.id.honor_sdk_history_account);

		for(HistoryAccountInfo info : historyAccounts){
			nicknames.add(info.getNickName());
		}
		accountItemView.setSelectItem(nicknames);
		if (historyAccounts.size() > 0) {
			currentHistoryAccountInfo = historyAccounts.get(0);
		}
		accountItemView.setOnItemClickListener(new ItemSelectView.OnItemClickListener() {
			@Override
			public void onItemClick(View view, String name, int position, int type) {
				// type 1: 选中账号, type 2: 删除账号
				if (type == ItemSelectView.OnItemClickListener.SELECT) {
					currentHistoryAccountInfo = historyAccounts.get(position);
				} else if(type == ItemSelectView.OnItemClickListener.DELETE) {
					HistoryAccountInfo deletedInfo = historyAccounts.remove(position);
					// This is a reference comparison: the selection moves only when the removed
					// object is the selected one.
					if (deletedInfo == currentHistoryAccountInfo) {
						if (historyAccounts.size() == 0) {
							currentHistoryAccountInfo = null;
						} else {
							currentHistoryAccountInfo = historyAccounts.get(0);
							// The shown selection follows it.
							accountItemView.setSelectItem(nicknames);
						}
					}
					// Writes the shortened list back. The cast needs the argument list to be an
					// ArrayList, otherwise it throws ClassCastException.
					LoginService.saveHistoryAccountInfo(getActivity(), (ArrayList<HistoryAccountInfo>) historyAccounts);
				}
			}
		});
		View tokenLogin = findView(R.id.honor_sdk_token_login);
		View accountLogin = findView(R.id.honor_sdk_account_login);
		accountLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				show(LoginService.getMainFragment(true));
			}
		});
		tokenLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Once every account has been deleted, the selection is null and the click does
				// nothing.
				if(currentHistoryAccountInfo != null) {
					String refreshToken = currentHistoryAccountInfo.getRefreshToken();
					LoginService.refreshTokenLogin(getActivity(), refreshToken);
				}
			}
		});
	}
}
