/*
 * Feeds a grid RecyclerView from one mixed list in which DeviceItem entries become device tiles
 * and Integer entries become full-width command rows. getItemViewType sorts each entry into type 1
 * or 3, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it. Binding
 * reads the static MainActivity.manageMode flag to choose between the manage tools and the connect
 * button. Click handlers call back into the hosting MainActivity to select, rename, toggle
 * preferred or connect, or, in any other context, open NoteActivity for the tapped device. Binding
 * a command row also writes its position into the static selectedPosition.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fentetro.fentetro.R;
import com.fentetro.fentetro.assistant.wizard.DistributoriActivity;
import com.fentetro.fentetro.assistant.wizard.NoteActivity;
import com.fentetro.fentetro.main.MainActivity;

import java.util.List;
import java.util.Locale;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

public class DeviceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Static, so all adapter instances share it. It holds the position of the most recently bound
     * command row, never a device row.
     */
    public static int selectedPosition = 0;
    public Context context;
    public List<Object> items;

    /**
     * Static accessor that the anonymous click listeners use to reach the adapter's context.
     */
    public static Context getContext(DeviceListAdapter adapter) {
        return adapter.context;
    }

    /**
     * Holder for a command row inflated from the commands layout; only the type 3 branch of
     * onBindViewHolder fills it.
     */
    public class CommandViewHolder extends RecyclerView.ViewHolder {

        /**
         * The three position icons mirror the row's Integer value 0, 1 or 2, and at most one is
         * shown per bind.
         */
        public ImageView ingredientsIcon, preferredIcon, autoIcon, renameIcon, position0Icon, position1Icon, position2Icon;

        public CardView holdCard, commandCard;

        public Button holdButton;
        public TextView holdText;

        public CommandViewHolder(View itemView) {
            super(itemView);

            ingredientsIcon = itemView.findViewById(R.id.ivIngredients);
            preferredIcon = itemView.findViewById(R.id.ivPreferred);
            autoIcon = itemView.findViewById(R.id.ivAuto);
            renameIcon = itemView.findViewById(R.id.ivRename);
            position0Icon = itemView.findViewById(R.id.ivPosition0);
            position1Icon = itemView.findViewById(R.id.ivPosition1);
            position2Icon = itemView.findViewById(R.id.ivPosition2);

            holdCard = itemView.findViewById(R.id.cvHold);
            commandCard = itemView.findViewById(R.id.cvCommand);
            holdButton = itemView.findViewById(R.id.btnHold);
            holdText = itemView.findViewById(R.id.tvHold);
        }

    }

    /**
     * Holder for a device tile inflated from the btdevice layout.
     */
    public class DeviceViewHolder extends RecyclerView.ViewHolder {

        public TextView nameText, nickText, autoText;
        public ImageView typeIcon, signalIcon;

        public CheckBox preferredCheck;

        public RelativeLayout machineLayout;
        public CardView machineCard;
        public PulsatorLayout signalPulsator;
        /**
         * Elevation is read from the layout when the holder is built, so each bind can restore it
         * before the status 2 case raises it to 40. Without that, a recycled holder would keep the
         * raised card.
         */
        private final float defaultCardElevation;


        public DeviceViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tvName);
            nickText = itemView.findViewById(R.id.tvNick);
            autoText = itemView.findViewById(R.id.tvAuto);
            typeIcon = itemView.findViewById(R.id.ivType);
            signalIcon = itemView.findViewById(R.id.ivSignal);

            preferredCheck = itemView.findViewById(R.id.cbPreferred);

            machineLayout = itemView.findViewById(R.id.rlMachine);

            machineCard = itemView.findViewById(R.id.cvMachine);
            defaultCardElevation = machineCard.getCardElevation();

            signalPulsator = itemView.findViewById(R.id.pulsator);

            CardView cardView = itemView.findViewById(R.id.card_view);
        }

    }

    /**
     * The list is held by reference, so changes to it show only after the caller notifies the
     * adapter.
     */
    public DeviceListAdapter(Context context, List<Object> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Returns null for a command-row entry, so callers must only ask for device positions.
     */
    public DeviceItem getItem(int position) {
        if (items.get(position) instanceof DeviceItem)
            return (DeviceItem) items.get(position);
        else
            return null;
    }

    // A device tile takes one of the three grid columns, a command row the whole width
    public int getSpanSize(int position) {
        return getItemViewType(position) == 1 ? 1 : 3;
    }

    // view type 1 is a device row, 3 is a command row
    @Override
    public int getItemViewType(int position) {
        // Every entry that is not a DeviceItem counts as a command row, and onBindViewHolder then
        // casts it to Integer, so the list must hold nothing else.
        return items.get(position) instanceof DeviceItem ?
                1 : 3;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        // Starts as a fresh instance so the variable is non-null for command rows; only the type 1
        // branch reads it.
        DeviceItem deviceItem = new DeviceItem();

        final int commandItem;

        if (items.get(position) instanceof DeviceItem) {
            deviceItem = (DeviceItem) items.get(position);
            commandItem = 0;
        } else {
            // The Integer value of a command row, expected to be 0, 1 or 2, picks the position
            // icon and offsets the index passed to toggleDevicePreferred.
            commandItem = (Integer) items.get(position);
        }

        switch (holder.getItemViewType()) {
            case 1: {

                DeviceViewHolder deviceHolder = (DeviceViewHolder) holder;

                deviceHolder.nameText.setText(deviceItem.getName());
                FormatUtils.applyFont(context, deviceHolder.nameText);

                // getNickname() must not return null; an empty nickname hides the field.
                if (deviceItem.getNickname().isEmpty()) {
                    deviceHolder.nickText.setVisibility(View.GONE);
                } else {
                    deviceHolder.nickText.setVisibility(View.VISIBLE);
                    deviceHolder.nickText.setText(deviceItem.getNickname());
                }
                FormatUtils.applyFont(context, deviceHolder.nickText);

                deviceHolder.preferredCheck.setChecked(deviceItem.isPreferred());

                // Tiles that are not preferred or not auto-connect use INVISIBLE rather than GONE.
                // The checkbox and auto label then keep their space, and the tile layout does not
                // shift.
                if (deviceItem.isPreferred())
                    deviceHolder.preferredCheck.setVisibility(View.VISIBLE);
                else
                    deviceHolder.preferredCheck.setVisibility(View.INVISIBLE);

                if (deviceItem.isAutoConnect())
                    deviceHolder.autoText.setVisibility(View.VISIBLE);
                else
                    deviceHolder.autoText.setVisibility(View.INVISIBLE);

                //noinspection ResourceType
                int imageType = context.getResources().getIdentifier("ic_" + deviceItem.getName().substring(deviceItem.getName().length() - 3, deviceItem.getName().length() - 2).toLowerCase(Locale.getDefault()),
                        "drawable", context.getPackageName());

                // imageType comes from the name's third-from-last character. For a name "ABC12" of
                // length 5, substring(2, 3) gives "C", so the drawable looked up is ic_c. Names
                // shorter than three characters make substring throw.
                Glide.with(context.getApplicationContext())
                        .load(imageType)
                        .into(deviceHolder.typeIcon);

                // Out of range shows ic_barsx. In range, the drawable name carries the signal
                // level, so level 3 gives ic_bars3.
                if (deviceItem.isInRange()) {

                    int imageSignal = context.getResources().getIdentifier("ic_bars" + deviceItem.getSignalLevel(),
                            "drawable",
                            context.getPackageName());

                    deviceHolder.signalIcon.setImageResource(imageSignal);

                    Glide.with(context.getApplicationContext())
                            .load(imageSignal)
                            .into(deviceHolder.signalIcon);
                } else
                    Glide.with(context.getApplicationContext())
                            .load(R.drawable.ic_barsx)
                            .into(deviceHolder.signalIcon);

                deviceHolder.machineCard.setCardElevation(deviceHolder.defaultCardElevation);

                // In manage mode only the selection picks the colour and status is ignored.
                if (MainActivity.manageMode) {
                    if (deviceItem.isSelected())
                        deviceHolder.machineCard.setBackgroundColor(Color.parseColor("#CCCCCC"));
                    else
                        deviceHolder.machineCard.setBackgroundColor(Color.parseColor("#FFFFFF"));
                } else {
                    // Outside manage mode an unselected tile is white with its pulse stopped, and
                    // a selected one follows getStatus(). Status 0 is white and still, 1 is white
                    // and pulsing, and 2 is themed with attr_txt_modify and raised to elevation
                    // 40. Any other status changes neither colour nor pulse, so a recycled holder
                    // keeps what its previous bind set.
                    if (deviceItem.isSelected()) {
                        switch (deviceItem.getStatus()) {
                            case 0:
                                deviceHolder.machineCard.setBackgroundColor(Color.parseColor("#FFFFFF"));
                                deviceHolder.signalPulsator.stop();
                                break;
                            case 1:
                                deviceHolder.machineCard.setBackgroundColor(Color.parseColor("#FFFFFF"));
                                deviceHolder.signalPulsator.start();
                                break;
                            case 2:

                                int colorPreferred = ContextCompat.getColor(context, R.color.colorAccent);

                                deviceHolder.machineCard.setBackgroundColor(colorPreferred);

                                TypedValue typedValue = new TypedValue();
                                context.getTheme().resolveAttribute(R.attr.attr_txt_modify, typedValue, true);
                                int colorTxtModify = typedValue.data;

                                deviceHolder.machineCard.setBackgroundColor(colorTxtModify);

                                // setElevation exists only from Lollipop, hence the guard, while
                                // the CardView setCardElevation below works on all levels.
                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
                                    deviceHolder.machineCard.setElevation(40);

                                deviceHolder.machineCard.setCardElevation(40);

                                deviceHolder.signalPulsator.stop();
                                break;
                            default:
                                break;
                        }
                    } else {
                        deviceHolder.machineCard.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        deviceHolder.signalPulsator.stop();
                    }
                }

                // The listener keeps the position passed to this bind.
                deviceHolder.machineLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getContext(DeviceListAdapter.this) instanceof MainActivity)
                            ((MainActivity) getContext(DeviceListAdapter.this)).selectDevice(position);
                        else {
                            // In the problem report the chosen machine goes to the note, with the
                            // report's extras kept by DistributoriActivity.
                            Intent note = new Intent(context, NoteActivity.class).putExtras(DistributoriActivity.extras);
                            context.startActivity(note.putExtra("Distr", getItem(position).getName()));
                        }
                    }
                });
            }
            break;
            case 3: {

                final CommandViewHolder commandHolder = (CommandViewHolder) holder;

                // Every command-row bind overwrites this, so with several command rows it holds
                // whichever was bound last.
                DeviceListAdapter.selectedPosition = position;

                // Manage mode shows the four tool icons and hides the hold card; otherwise the
                // reverse.
                if (MainActivity.manageMode) {
                    commandHolder.commandCard.setVisibility(View.VISIBLE);
                    commandHolder.holdCard.setVisibility(View.GONE);

                    Glide.with(context.getApplicationContext())
                            .load(R.drawable.btn_preferred)
                            .into(commandHolder.preferredIcon);

                    Glide.with(context.getApplicationContext())
                            .load(R.drawable.btn_auto)
                            .into(commandHolder.autoIcon);

                    Glide.with(context.getApplicationContext())
                            .load(R.drawable.btn_rename)
                            .into(commandHolder.renameIcon);

                    Glide.with(context.getApplicationContext())
                            .load(R.drawable.btn_ingredients)
                            .into(commandHolder.ingredientsIcon);
                } else {
                    commandHolder.commandCard.setVisibility(View.GONE);
                    commandHolder.holdCard.setVisibility(View.VISIBLE);
                }

                // The context is cast to MainActivity without a check, so command rows may only
                // appear when MainActivity hosts the adapter. The connection state picks the
                // disconnect or hold texts.
                if (((MainActivity) context).getBtStatus()) {
                    commandHolder.holdButton.setText(context.getResources().getString(R.string.mainBtnDisc));
                    commandHolder.holdText.setText(context.getResources().getString(R.string.mainTxtPostHold));
                } else {
                    commandHolder.holdButton.setText(context.getResources().getString(R.string.mainBtnHold));
                    commandHolder.holdText.setText(context.getResources().getString(R.string.mainTxtPreHold));
                }

                // All three are hidden first because the holder may be recycled from a row with
                // another value.
                commandHolder.position0Icon.setVisibility(View.INVISIBLE);
                commandHolder.position1Icon.setVisibility(View.INVISIBLE);
                commandHolder.position2Icon.setVisibility(View.INVISIBLE);

                switch (commandItem) {
                    case 0:
                        commandHolder.position0Icon.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        commandHolder.position1Icon.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        commandHolder.position2Icon.setVisibility(View.VISIBLE);
                        break;
                }

                // The tool icons call MainActivity directly, with no instanceof check, unlike the
                // tile and hold button handlers.
                commandHolder.ingredientsIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((MainActivity) getContext(DeviceListAdapter.this)).openIngredients();
                    }
                });
                commandHolder.renameIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((MainActivity) getContext(DeviceListAdapter.this)).editNickname();
                    }
                });

                // Maps the command row to a device index: the row's base group of three plus the
                // column value. Position 5 with value 2 gives 5/3 = 1, then 1*3 + 2 = 5. Position
                // 6 with value 0 is a multiple of three, so (6-3)/3 = 1, then 1*3 + 0 = 3.
                final int index = ((position % 3 == 0 ? (position - 3) / 3 : position / 3) * 3) + commandItem;
                commandHolder.preferredIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((MainActivity) getContext(DeviceListAdapter.this)).toggleDevicePreferred(index);
                    }
                });
                commandHolder.autoIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((MainActivity) getContext(DeviceListAdapter.this)).showAutoConnectDialog();
                    }
                });

                // When connected, a tap selects the command row's own position. When not, it asks
                // MainActivity to switch the state to the opposite of getBtStatus() and sets the
                // post-hold texts at once, without waiting for a rebind.
                commandHolder.holdButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (getContext(DeviceListAdapter.this) instanceof MainActivity) {
                            if (((MainActivity) getContext(DeviceListAdapter.this)).getBtStatus()) {
                                ((MainActivity) getContext(DeviceListAdapter.this)).selectDevice(position);
                            } else {
                                ((MainActivity) getContext(DeviceListAdapter.this)).updateBtState(!((MainActivity) getContext(DeviceListAdapter.this)).getBtStatus());
                                commandHolder.holdButton.setText(getContext(DeviceListAdapter.this).getResources().getString(R.string.mainBtnDisc));
                                commandHolder.holdText.setText(getContext(DeviceListAdapter.this).getResources().getString(R.string.mainTxtPostHold));
                            }
                        }
                    }
                });

            }
            break;
            default:
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Any view type other than 1 or 3 gets a device holder.
        switch (viewType) {
            case 1:
                View viewDevice = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.btdevice, parent, false);
                return new DeviceViewHolder(viewDevice);

            case 3:
                View viewCommand = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.commands, parent, false);
                return new CommandViewHolder(viewCommand);

            default:
                View viewDefault = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.btdevice, parent, false);
                return new DeviceViewHolder(viewDefault);
        }
    }

}
