package unnamed;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.fentetro.fentetro.R;

/**
 * The account tabs: page 0 the personal data, page 1 the saved payment methods.
 */
public class AccountPagerAdapter extends FragmentPagerAdapter {

    public Context context;

    public AccountPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return PersonalDataFragment.getInstance();
        }
        return PaymentFragment.newInstance();
    }

    /**
     * The payments tab is built again when the vault has been reloaded, so it shows the new list.
     */
    @Override
    public int getItemPosition(Object object) {
        return object instanceof PaymentFragment ? POSITION_NONE : POSITION_UNCHANGED;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getString(position == 0 ? R.string.account_tab_personal : R.string.account_tab_payments);
    }
}
