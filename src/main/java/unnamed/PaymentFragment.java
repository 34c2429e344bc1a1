/*
 * Lets the user turn on a switch, tap a recharge amount and then pick a payment method. Picking a
 * method starts a background logo download and opens a dialog that asks for a threshold. A valid
 * threshold opens a confirmation dialog, and its OK passes the method's token to the hosting
 * activity's showLoading. loadAmounts reads the amounts and fees from the activity's preferences,
 * and onResume clears the list and reruns it. onActivityCreated wires the views and adapters.
 * selectedIndex, amounts and logo are shared between the list click handler, the logo loader and
 * the two dialogs.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.fentetro.fentetro.R;
import com.fentetro.fentetro.account.AccountActivity;
import com.fentetro.fentetro.classes.Payment;

import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaymentFragment extends Fragment implements PaymentAdapter.OnPaymentSelectedListener {
	public LinearLayout paymentContainer;
	public Switch autoRechargeSwitch;
	/**
	 * Read from the "decimali" preference (default 2) in onActivityCreated, which runs before
	 * onResume calls loadAmounts.
	 */
	public Integer decimals;
	public PaymentAdapter paymentAdapter;
	public AmountAdapter amountAdapter;
	public RecyclerView amountsList;
	public RecyclerView paymentList;
	public TextView commissionText;
	public RelativeLayout amountsContainer;
	public RelativeLayout emptyContainer;
	/**
	 * Position of the amount last tapped in amountsList; it is 0 until the first tap, and
	 * showRechargeConfirm reads amounts at this index.
	 */
	public int selectedIndex;
	/**
	 * Cleared and refilled by loadAmounts on each onResume.
	 */
	public ArrayList<PaymentTotals> amounts = new ArrayList<>();
	public Drawable logo = null;
	/**
	 * Download running for the most recently selected payment method; each new selection cancels
	 * it and replaces it.
	 */
	private LogoLoader logoLoader;
	public static PaymentFragment newInstance() {
		return new PaymentFragment();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Clearing first stops repeated resumes from appending the same amounts again.
		amounts.clear();
		loadAmounts();
	}

	public final void showRechargeConfirm(int index, int threshold, final Payment payment) {
		SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.CUSTOM_IMAGE_TYPE);
		// logo is set by LogoLoader when its background download ends and is shown only if the
		// download finished before this dialog opens.
		if (logo != null) {
			dialog.setCustomImage(logo);
		}
		// Currency symbol from preferences, "€" when unset, appended after both the amount and the
		// threshold.
		String currency = ((AccountActivity) PaymentFragment.this.getActivity()).getAppPreferences().getString("valuta", "€");
		// Example: amount 10 and threshold 50 with "€" give the first text, " 10€ ", the second
		// text, " 50€".
		String message = getString(R.string.account_recharge_conf1) + " " +
				amounts.get(index).getAmount() +
				currency + " " +
				getString(R.string.account_recharge_conf2) + " " +
				threshold + currency;
		message = message + "\n";
		dialog.setContentText(message);

		dialog.setConfirmText(getResources().getString(android.R.string.ok));
		SweetAlertDialog.OnSweetClickListener positiveListener =
				new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog dialog) {
						// After the dialog is dismissed, the selected method's token is passed to
						// the hosting activity's showLoading.
						dialog.dismissWithAnimation();
						((AccountActivity) getActivity()).showLoading(payment.getToken());
					}
				};
		dialog.setConfirmClickListener(positiveListener);
		dialog.setCancelText(getResources().getString(android.R.string.cancel));
		SweetAlertDialog.OnSweetClickListener negativeListener =
				new SweetAlertDialog.OnSweetClickListener() {

					@Override
					public void onClick(SweetAlertDialog dialog) {
						// Canceling clears the adapter's selection by setting position -1.
						paymentAdapter.setSelectedPosition(-1);
						dialog.dismiss();
					}
				};
		dialog.setCancelClickListener(negativeListener);

		// Not cancelable, so the back key and outside taps cannot close it; only the two buttons
		// can.
		dialog.setCancelable(false);
		dialog.show();
	}

	// Downloads the logo of the chosen payment method for the confirmation dialog.
	public class LogoLoader extends AsyncTask<String, Void, Drawable> {
		@Override
		public Drawable doInBackground(String... strings) {
			// try-with-resources closes the stream whether decoding succeeds or throws.
			try (InputStream logoStream = new URL(strings[0]).openStream()) {
				return Drawable.createFromStream(logoStream, null);
			} catch (Exception ex) {
				// Any failure, such as a bad URL or a network error, yields null, so the dialog
				// shows no custom image.
				ex.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(Drawable result) {
			// Runs on the main thread. A loader stopped with cancel(true) never reaches this
			// method, so a superseded download cannot overwrite logo.
			logo = result;
		}
	}

	@Override
	public void onPaymentSelected(Payment payment) {
		// Cancel the download still running for an earlier selection so its result is dropped.
		if (logoLoader != null) {
			logoLoader.cancel(true);
		}
		// Reset so that a dialog opened before the new download ends shows no image rather than
		// the previous method's logo.
		logo = null;
		logoLoader = new LogoLoader();
		logoLoader.execute(payment.getUrl());
		// The threshold dialog opens at once while the download runs in parallel.
		showThresholdDialog(payment);
	}

	public final void hideKeyboard() {
		// Only acts when a view in the activity has focus, because the window token comes from
		// that view.
		View view = getActivity().getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	// Reads the recharge amounts and their fees from the preferences.
	public final void loadAmounts() {
		try {
			JSONArray dataArray = new JSONArray(
					((AccountActivity) getActivity()).getAppPreferences().getString("tagliRic", ""));
			FormatUtils.getDecimalFormat(decimals);
			String[] values = new String[dataArray.length()];
			String[] fees = new String[dataArray.length()];
			BigDecimal[] numericValues = new BigDecimal[dataArray.length()];
			for (int i = 0; i < dataArray.length(); i++) {
				JSONObject obj = dataArray.optJSONObject(i);
				// Example: amount 10.5 becomes "10" here through optInt, but the BigDecimal on the
				// next line parses the string form and keeps 10.5.
				values[i] = String.valueOf(obj.optInt("amount"));
				numericValues[i] = new BigDecimal(obj.optString("amount"));
				// get throws when "fee" is missing, unlike the opt calls, so a missing fee also
				// ends in the catch.
				Object oFee = obj.get("fee");
				// The fee keeps its JSON type as text: integer 2 gives "2", double 1.5 gives
				// "1.5", and a string is kept as is. Any other type leaves fees[i] null, and the
				// equals check below then throws.
				if (oFee instanceof Integer) {
					fees[i] = String.valueOf(obj.optInt("fee"));
				} else if (oFee instanceof Double) {
					fees[i] = String.valueOf(obj.optDouble("fee"));
				} else if (oFee instanceof String) {
					fees[i] = obj.optString("fee");
				}
				PaymentTotals ric = new PaymentTotals();
				ric.setAmount(numericValues[i]);
				// Only the exact text "0" skips setFee. "0.0" still stores a zero BigDecimal, and
				// the click handler treats it as zero because compareTo ignores scale.
				if (!fees[i].equals("0")) {
					ric.setFee(new BigDecimal(fees[i]));
				}
				amounts.add(ric);
			}
		} catch (Exception e) {
			// Any failure while reading ends the hosting activity.
			getActivity().finish();
		}
	}

	public void showThresholdDialog(final Payment payment) {
		final EditText input = new EditText(getActivity());
		input.setInputType(InputType.TYPE_CLASS_NUMBER);
		input.setTextColor(Color.GRAY);
		input.setHintTextColor(Color.parseColor("#F44336"));
		// Digits only and at most five of them, so the entry stays below 100000 and multiplying by
		// 100 stays well inside int range.
		input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
		final SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE);
		dialog.setTitleText(getString(R.string.account_threshold_title));
		dialog.setConfirmText(getResources().getString(android.R.string.ok));
		dialog.setCustomView(input);
		SweetAlertDialog.OnSweetClickListener positiveListener =
				new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog dialog) {
						if (!input.getText().toString().isEmpty()) {
							int iEntValue = Integer.parseInt(input.getText().toString());
							int limitValue = ((AccountActivity) getActivity()).getAppPreferences().getInt("maxcredit", 0);
							// Example: entering 25 gives 2500, which is accepted only if
							// "maxcredit" (default 0) is at least 2500; with nothing stored, only
							// 0 passes.
							int value = iEntValue * 100;
							if (value <= limitValue) {
								dialog.dismissWithAnimation();
								// Passes the number as entered, not the scaled value, as the
								// threshold shown in the confirmation.
								showRechargeConfirm(selectedIndex, Integer.parseInt(input.getText().toString()), payment);
							} else {
								// Input that is too large keeps the dialog open, marks the field
								// red and replaces the hint with an error message; empty input
								// below gets the same treatment.
								input.setBackgroundResource(R.drawable.editext_bg_red);
								input.setText("");
								input.setHint(getString(R.string.account_threshold_hint_invalid));
							}
						} else {
							input.setBackgroundResource(R.drawable.editext_bg_red);
							input.setText("");
							input.setHint(getString(R.string.account_threshold_hint_invalid));
						}
					}
				};
		dialog.setConfirmClickListener(positiveListener);
		dialog.setCancelText(getResources().getString(android.R.string.cancel));
		SweetAlertDialog.OnSweetClickListener negativeListener =
				new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog dialog) {
						dialog.dismiss();
						// Clears the selection and refreshes the list so the method is no longer
						// shown as selected.
						paymentAdapter.setSelectedPosition(-1);
						paymentAdapter.notifyDataSetChanged();
					}
				};
		dialog.setCancelClickListener(negativeListener);

		dialog.setCancelable(false);
		dialog.show();
		return;
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Views are looked up here because onCreateView has already inflated fragment_payment, so
		// getView() returns the layout.
		amountsList = (RecyclerView) getView().findViewById(R.id.rvAmounts);
		paymentList = (RecyclerView) getView().findViewById(R.id.recyclerViewPayment);
		autoRechargeSwitch = (Switch) getView().findViewById(R.id.swActiveRichargeAutomatic);
		paymentContainer = (LinearLayout) getView().findViewById(R.id.llContainerPayment);
		amountsContainer = (RelativeLayout) getView().findViewById(R.id.rlContainer);
		emptyContainer = (RelativeLayout) getView().findViewById(R.id.rlEmptyContainer);
		commissionText = (TextView) getView().findViewById(R.id.tvCommision);
		hideKeyboard();
		decimals = ((AccountActivity) getActivity()).getAppPreferences().getInt("decimali", 2);

		// With no payment methods in the activity's static list, the empty placeholder replaces
		// the amounts area.
		if (AccountActivity.payments.size() == 0) {
			amountsContainer.setVisibility(View.GONE);
			emptyContainer.setVisibility(View.VISIBLE);
		} else {
			amountsContainer.setVisibility(View.VISIBLE);
			emptyContainer.setVisibility(View.GONE);
		}
		autoRechargeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					paymentContainer.setVisibility(View.VISIBLE);
					amountsList.setVisibility(View.VISIBLE);
					YoYo.with(Techniques.Pulse)
							.duration(500)
							.delay(100)
							.playOn(amountsList);
					// The track follows the switch: green when on, the custom track when off.
					// Turning the switch off hides only paymentContainer, and amountsList keeps
					// its visibility.
					autoRechargeSwitch.setTrackResource(R.drawable.green_track);
				} else {
					paymentContainer.setVisibility(View.GONE);
					autoRechargeSwitch.setTrackResource(R.drawable.custom_track);
				}

			}
		});
		amountsList.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), amountsList, new ItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// Remembers the tapped amount for showRechargeConfirm and reveals the payment
				// methods.
				selectedIndex = position;
				paymentList.setVisibility(View.VISIBLE);
				PaymentTotals ric = amounts.get(position);
				// The fee line appears only for a nonzero fee. Example: fee 1.5 with "€" shows the
				// fee label followed by " 1.5€".
				if (ric.getFee().compareTo(BigDecimal.ZERO) != 0) {
					commissionText.setVisibility(View.VISIBLE);
					YoYo.with(Techniques.Pulse)
							.duration(500)
							.delay(100)
							.playOn(commissionText);
					String commission = getString(R.string.braintree_fee) + " " + ric.getFee() + ((AccountActivity) getActivity()).getAppPreferences().getString("valuta", "€");
					commissionText.setText(commission);
				} else {
					// INVISIBLE rather than GONE keeps the row's space, so the layout does not
					// shift.
					commissionText.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void onItemLongClick(View view, int position) {
			}
		}));
		amountAdapter = new AmountAdapter(getActivity(), amounts);
		RecyclerView.LayoutManager mLayoutManager =
				new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
		amountsList.setLayoutManager(mLayoutManager);
		amountsList.setAdapter(amountAdapter);
		paymentList.setLayoutManager(new LinearLayoutManager(getActivity()));
		paymentList.setItemAnimator(new DefaultItemAnimator());
		// This fragment is passed as the selection listener, so tapping a method calls
		// onPaymentSelected.
		paymentAdapter = new PaymentAdapter(getActivity(), AccountActivity.payments, this);
		paymentList.setAdapter(paymentAdapter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_payment, container, false);
	}

}
