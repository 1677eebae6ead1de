/*
 * Fetches and lists the logged-in user's wallet transactions. onCreateView starts WalletTask on
 * the thread pool with an ITSWalletDetails body from SoapRequestBuilder, and the task posts it
 * through WebServiceClient. Back on the main thread, parseTransactions refills the transactions
 * list, and TransactionAdapter is built over that list. The balance is saved to SessionManager
 * first, then read back from it for the static WalletActivity.balanceView.
 */
package app.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.util.ArrayList;
import java.util.List;

import app.booking.prefs.SessionManager;
import app.bus.core.model.TransactionItem;
import app.request.SoapRequestBuilder;
import app.request.WebServiceClient;

import com.galnofen.bhatibusservice.R;
import com.galnofen.bhatibusservice.activity.WalletActivity;

/**
 * The transaction history tab of WalletActivity: the logged-in user's wallet transactions
 * (ITSWalletDetails), newest first. The first row's balance is the wallet balance, saved in the
 * session and shown in WalletActivity.balanceView.
 */
public class TransactionHistoryFragment extends Fragment
{
	ListView transactionList;
	TextView emptyText;
	SessionManager session;
	WebServiceClient serviceClient = new WebServiceClient();
	/**
	 * Shared by parseTransactions and TransactionAdapter: the adapter is built over this same
	 * list, so the list must be filled before the adapter is set.
	 */
	List<TransactionItem> transactions = new ArrayList<TransactionItem>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_transaction_history, container, false);
		transactionList = (ListView) view.findViewById(R.id.transaction_list);
		emptyText = (TextView) view.findViewById(R.id.transaction_empty);
		transactionList.setEmptyView(emptyText);
		session = new SessionManager(getActivity());
		// THREAD_POOL_EXECUTOR lets this request run alongside other AsyncTasks instead of waiting
		// in the default serial queue.
		new WalletTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new SoapRequestBuilder()
				.buildITSWalletDetailsRequest(688, session.getLoginMobile(), session.getLoginEmail(), "YOUR_WALLET_API_KEY"));
		return view;
	}

	void parseTransactions(String response)
	{
		NodeList rows = serviceClient.parseXml(response).getElementsByTagName("ITSWalletTranscationDetail");
		// Cleared first so that a second reply replaces the rows rather than adding to them; a
		// reply with no matching rows leaves the list empty.
		transactions.clear();
		for (int i = 0; i < rows.getLength(); i++)
		{
			Element row = (Element) rows.item(i);
			TransactionItem item = new TransactionItem();
			item.setCredit(text(row, "Credit"));
			item.setDebit(text(row, "Debit"));
			item.setDebitCreditStatus(text(row, "DebitCreditStatus"));
			item.setTransDate(text(row, "TransDate"));
			item.setDetails(text(row, "Details"));
			item.setPayableAmount(text(row, "JM_PayableAmount"));
			transactions.add(item);
		}
	}

	private static String text(Element row, String tag)
	{
		NodeList nodes = row.getElementsByTagName(tag);
		// A missing tag gives "" instead of null, so every TransactionItem field gets a value.
		return nodes.getLength() > 0 ? nodes.item(0).getTextContent() : "";
	}

	class WalletTask extends AsyncTask<String, Void, String>
	{
		@Override
		protected String doInBackground(String... params)
		{
			return serviceClient.callService("ITSWalletDetails", params[0]);
		}

		@Override
		protected void onPostExecute(String result)
		{
			// The screen may have closed while the request ran.
			if (getActivity() == null)
			{
				return;
			}
			// callService returns "" when the service cannot be reached or answers with an error.
			// No adapter is set in that case, so the empty view shows the no-connection text.
			if (result.equals(""))
			{
				emptyText.setText(R.string.nointernetconnection);
				return;
			}
			parseTransactions(result);
			if (transactions.size() > 0)
			{
				session.saveWalletBalance(transactions.get(0).getPayableAmount());
				WalletActivity.balanceView.setText("\u20B9 " + session.getWalletBalance());
			}
			else
			{
				WalletActivity.balanceView.setText("\u20B9 0");
			}
			// Set only after a reply arrives, so the empty view then reads as "no transactions"
			// rather than "no connection".
			emptyText.setText(R.string.wallet_no_transactions);
			transactionList.setAdapter(new TransactionAdapter());
		}
	}

	/** One row per transaction: details, then date, Cr/Dr with its amount, and the balance after it. */
	class TransactionAdapter extends ArrayAdapter<TransactionItem>
	{
		TransactionAdapter()
		{
			// text1 is named as the field the base adapter fills with each item's toString;
			// getView then overwrites it with the details.
			super(getActivity(), android.R.layout.simple_list_item_2, android.R.id.text1, transactions);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View row = super.getView(position, convertView, parent);
			TransactionItem item = getItem(position);
			// Any status other than "Cr", including an empty one, shows the debit amount.
			String amount = "Cr".equals(item.getDebitCreditStatus()) ? item.getCredit() : item.getDebit();
			((TextView) row.findViewById(android.R.id.text1)).setText(item.getDetails());
			((TextView) row.findViewById(android.R.id.text2)).setText(getString(R.string.wallet_transaction_row,
					item.getTransDate(), item.getDebitCreditStatus(), amount, item.getPayableAmount()));
			return row;
		}
	}
}
