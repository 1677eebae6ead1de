package app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import app.booking.prefs.SessionManager;
import app.request.WebServiceClient;

import com.galnofen.bhatibusservice.R;
import com.galnofen.bhatibusservice.activity.PAyCCwalletActivity;

/**
 * The wallet tab of WalletActivity: recharges the logged-in user's wallet with the typed amount
 * on the service's recharge page, shown by PAyCCwalletActivity. A paid recharge ends on
 * Application/WalletRecharge/RechargeSuccess.aspx.
 */
public class WalletFragment extends Fragment implements View.OnClickListener
{
	EditText amountField;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_wallet, container, false);
		amountField = (EditText) view.findViewById(R.id.wallet_amount);
		view.findViewById(R.id.wallet_recharge).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v)
	{
		String amount = amountField.getText().toString().trim();
		double value;
		try
		{
			value = Double.parseDouble(amount);
		}
		catch (NumberFormatException e)
		{
			value = 0;
		}
		if (value <= 0)
		{
			amountField.setError(getString(R.string.wallet_amount_error));
			amountField.requestFocus();
			return;
		}
		SessionManager session = new SessionManager(getActivity());
		// The recharge page lives on the booking service's site (the same address setting as WebServiceClient).
		Intent intent = new Intent(getActivity(), PAyCCwalletActivity.class);
		intent.putExtra("RedirectURL", WebServiceClient.address()
				+ "Application/WalletRecharge/Recharge.aspx?phone=" + session.getLoginMobile() + "&amount=" + amount);
		startActivity(intent);
	}
}
