/*
 * Shows an inmate address screen with two layouts: a content layout holding the address fields and
 * an editable inmate number, and a rule layout with a checklist of facility check points. The
 * fragment observes the view model's address live data and copies each update into the fields. The
 * `mode` field records which layout setMode last showed, and setMode also sets the view model's
 * action title. Continue either saves the inmate number into the view model and advances the
 * workflow, or, with no address, records rule agreement and finishes the activity.
 * BackPressCallback reads `mode`, `address`, `showPrisonRule`, `facility` and `binding` directly,
 * which is why they are public.
 */
package com.jallator.shippingaddress.view.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.jallator.shippingaddress.ShippingAddressStatusHelper;
import com.jallator.shippingaddress.data.InmateData;
import com.jallator.shippingaddress.data.SmartStreetData;
import com.jallator.shippingaddress.databinding.FragmentInmateAddressBinding;
import com.jallator.shippingaddress.entity.CorrectionalFacility;
import com.jallator.shippingaddress.entity.ShippingAddress;
import com.jallator.shippingaddress.view.workflow.Workflow;
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository;
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil;
import com.zalrolix.fp.commonbusiness.pornidentify.PornIdentifyManager;
import com.zalrolix.fpie.R;
import com.zalrolix.tracklib.FacilityRestrictionUpdateCellNumberViewEvent;
import com.zalrolix.tracklib.TrackEventManager;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *
 * This page prompts user to agree inmate page rules and enter inmate number if they agree.
 */
public class InmateAddressFragment extends BaseAddressFragment implements View.OnClickListener, Observer<ShippingAddress> {

    /**
     * Read from the "showPrisonRule" argument in onCreate. When true, the view opens in rule mode,
     * continue advances without copying the inmate number, and back never returns to content mode.
     */
    public boolean showPrisonRule = false;
    public FragmentInmateAddressBinding binding;
    /**
     * Kept so onDestroyView can dismiss the overlay along with the view.
     */
    private Dialog prisonPoDialog;

    /**
     * Taken from the view model in onCreateView and replaced on every live data update. While it
     * is null, continue finishes the activity instead of advancing the workflow.
     */
    public ShippingAddress address;
    /**
     * Holds CONTENT_MODE (1) or RULE_MODE (2) once setMode runs. It stays 0 if facility is null,
     * because setMode is then never called from view creation.
     */
    public int mode;
    private final static int RULE_MODE = 2, CONTENT_MODE = 1;
    /**
     * Chosen once, when the fragment is constructed, from the identify flag at that moment. It may
     * be null.
     */
    public final CorrectionalFacility facility = PornIdentifyManager.isIdentify() ? InmateData.getCorrectionalFacilityBData() : InmateData.getCorrectionalFacilityData();

    @Override
    public void resetLoading(){
        // After the base reset, rule mode is shown only when the facility's switch_setting is 1,
        // identify mode is off and the rule has not been shown before. Otherwise the typed inmate
        // number is stored and the workflow advances.
        super.resetLoading();
        if(facility != null && facility.switch_setting == 1 && !PornIdentifyManager.isIdentify() && !InmateData.isPrisonRuleShowed()){
            setMode(RULE_MODE);
        }else{
            address.inmate = binding.inmateNumber.getData();
            viewModel.setAddress(address);
            workflow.handleWorkflowAction(Workflow.WorkflowAction.InmatePage_Next);
        }

    }

    @Override
    public void onFirstNameBadWord() {
        super.onFirstNameBadWord();
        // Clears the rejected name and marks the field in error, so the user must enter it again.
        // The last-name handler below does the same.
        binding.firstName.setText("");
        binding.firstName.showError();
    }

    @Override
    public void onLastNameBadWord() {
        super.onLastNameBadWord();
        binding.lastName.setText("");
        binding.lastName.showError();
    }

    /**
     * Any value other than 1 or 2 is stored without changing layouts or the title. Rule mode also
     * logs an analytics event and hides the soft keyboard before swapping layouts.
     */
    public void setMode(int mode){
        this.mode = mode;
        if(mode == CONTENT_MODE) {
            binding.contentLayout.setVisibility(View.VISIBLE);
            binding.ruleLayout.setVisibility(View.GONE);
            viewModel.actionEvent.setValue(getString(R.string.title_update_fragment));
        }else if(mode == RULE_MODE){
            AmplitudeEventHelper.prisonRestrictionsRulesDisplayed();
            DeviceUtil.hideSoftKeyboard(requireActivity());
            binding.contentLayout.setVisibility(View.GONE);
            binding.ruleLayout.setVisibility(View.VISIBLE);

            viewModel.actionEvent.setValue(getString(R.string.title_inmate_fragment));
        }
    }
    @Override
    public void onChanged(ShippingAddress shippingAddress) {
        this.address = shippingAddress;
        // Every field is rewritten from the new address. addressAll gets the single-line form,
        // which is the view left visible when a prison address list exists.
        binding.firstName.setText(address.firstName);
        binding.lastName.setText(address.lastName);
        binding.inmateNumber.setText(address.inmate);
        binding.address1.setText(address.address1);
        binding.address2.setText(address.address2);
        binding.city.setText(address.city);
        binding.stateSpinner.setData(address.state);
        binding.zipCode.setText(address.zipCode);
        binding.addressAll.setText(address.toAddressString());
    }

    @Override
    public void onClick(View v) {
        if(v == binding.saveButton){
            // Runs the base class validation against the whole root view with the current address.
            validateAddress(binding.rootView, address);
        }else if(v == binding.continueButton){
            if (PornIdentifyManager.isIdentify()) {
                AmplitudeEventHelper.addressScreenPrisonAddressShipToTapped();
            }
            if (address != null) {
                // With rules requested by argument, the workflow advances without touching the
                // inmate number. Otherwise the number is written into the view model before
                // advancing, so the next step can read it.
                if (showPrisonRule) {
                    workflow.handleWorkflowAction(Workflow.WorkflowAction.InmatePage_Next);
                } else {
                    address.inmate = binding.inmateNumber.getData();
                    viewModel.setAddress(address);
                    workflow.handleWorkflowAction(Workflow.WorkflowAction.InmatePage_Next);
                }
                // Marks the rule as shown, so a later resetLoading goes straight to the workflow
                // step.
                InmateData.setPrisonRuleShowed(true);
            } else {
                // Agreement is recorded and reported only if a listener is registered. The
                // activity finishes either way.
                if (null != ShippingAddressStatusHelper.getPrisonRuleAgreedListener()) {
                    PornIdentifyManager.setPrisonRuleAgreed(true);
                    ShippingAddressStatusHelper.getPrisonRuleAgreedListener().onPrisonRuleAgreed();
                }
                requireActivity().finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        startOnCreateTrace();
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
        if(getArguments() != null){
            // Bundle.getBoolean returns false for a missing key, so the default is content mode.
            showPrisonRule = getArguments().getBoolean("showPrisonRule");
        }
        stopOnCreateTrace();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        startOnCreateViewTrace(savedInstanceState);
        address = viewModel.getAddress();
        // Registering before the binding exists works because LiveData delivers only once the view
        // lifecycle owner is started, after onCreateView returns.
        viewModel.addressLiveData.observe(this.getViewLifecycleOwner(), this);

        binding = FragmentInmateAddressBinding.inflate(inflater, container, false);
        // The tips section is rebuilt from scratch: old rows are cleared, then one row is added
        // per tip string. For example, three tips give three rows. A row whose layout lacks the
        // text view is skipped.
        if(InmateData.getInmateFacilityTips() == null){
            binding.facilityLayout.setVisibility(View.GONE);
        }else{
            binding.facilityLayout.setVisibility(View.VISIBLE);
            binding.facilityItems.removeAllViews();
            binding.facilityTitle.setText(InmateData.getInmateFacilityTips().title);
            if(InmateData.getInmateFacilityTips().tips != null) {
                for (int i = 0; i < InmateData.getInmateFacilityTips().tips.length(); i++) {
                    LinearLayout item = (LinearLayout) inflater.inflate(R.layout.item_inmate_page_facility, binding.facilityItems, false);
                    TextView textView = item.findViewById(R.id.text);
                    if (textView != null) {
                        textView.setText(InmateData.getInmateFacilityTips().tips.optString(i));
                        binding.facilityItems.addView(item);
                    }
                }
            }
        }
        stopOnCreateViewTrace();
        return binding.rootView;
    }

    @Override
    public void onResume() {
        startOnResumeTrace();
        super.onResume();
        stopOnResumeTrace();
    }

    @Override
    public void onStart() {
        startOnStartTrace();
        super.onStart();
        stopOnStartTrace();
    }

    @Override
    public void onDestroyView() {
        // Dismissed before the view goes away, and the reference is cleared, so a dismissed dialog
        // is not reused.
        if (prisonPoDialog != null) {
            prisonPoDialog.dismiss();
            prisonPoDialog = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@androidx.annotation.NonNull View view, @Nullable Bundle savedInstanceState) {
        startOnViewCreatedTrace(savedInstanceState);
        super.onViewCreated(view, savedInstanceState);
        TrackEventManager.dispatch(new FacilityRestrictionUpdateCellNumberViewEvent());
        // With a non-empty prison address list, the single-line address and the names stay visible
        // but disabled. Otherwise the separate fields are shown and disabled, and the single-line
        // view is hidden.
        if(SmartStreetData.prisonAddressList.size() > 0){
            binding.firstName.setEnabled(false);
            binding.lastName.setEnabled(false);
            binding.addressAll.setEnabled(false);
        }else{
            binding.firstName.setVisibility(View.VISIBLE);
            binding.lastName.setVisibility(View.VISIBLE);
            binding.address1.setVisibility(View.VISIBLE);
            binding.address2.setVisibility(View.VISIBLE);
            binding.city.setVisibility(View.VISIBLE);
            binding.stateSpinner.setVisibility(View.VISIBLE);
            binding.zipCode.setVisibility(View.VISIBLE);
            binding.addressAll.setVisibility(View.GONE);

            binding.firstName.setEnabled(false);
            binding.lastName.setEnabled(false);
            binding.address1.setEnabled(false);
            binding.address2.setEnabled(false);
            binding.city.setEnabled(false);
            binding.stateSpinner.setEnabled(false);
            binding.zipCode.setEnabled(false);
        }

        // Styles the inmate number bold and flags it in error from the start. Continue starts
        // disabled, and only the checklist's onCheckedChanged enables it.
        binding.inmateNumber.editText.setTypeface(null, Typeface.BOLD);
        binding.inmateNumber.textStyle = Typeface.BOLD;
        binding.inmateNumber.showError();
        binding.continueButton.setEnabled(false);
        binding.continueButton.setOnClickListener(this);
        binding.saveButton.setOnClickListener(this);
        // Tied to the view lifecycle, so the callback is removed when the view is destroyed.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), new BackPressCallback(this));

        binding.inmateNumber.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        // Filters run in order: InmateInputFilter strips disallowed characters, then AllCaps
        // uppercases the rest. For example, typing "ab 12" yields "AB12".
        binding.inmateNumber.setFilters(new InputFilter[]{new InmateInputFilter(), new InputFilter.AllCaps()});

        if(facility != null) {
            // The banner is shown only when it has content, with both colors parsed from hex
            // strings.
            if(facility.banner != null && !TextUtils.isEmpty(facility.banner.content)){
                binding.bannerText.setBackgroundColor(ColorUtil.colorWithHexString(facility.banner.background_color));
                binding.bannerText.setTextColor(ColorUtil.colorWithHexString(facility.banner.color));
                binding.bannerText.setText(facility.banner.content);
                binding.bannerText.setVisibility(View.VISIBLE);
            }
            if(facility.title != null){
                binding.bannerSmallText.setText(facility.title);
            }

            // The adapter starts with every check point unchecked.
            InmateAdapter adapter = new InmateAdapter(facility.check_points);
            binding.recyclerView.setAdapter(adapter);
            // Content mode needs both an address and no rules request. Any other case, including a
            // null address, opens rule mode.
            if(address != null && !showPrisonRule){
                setMode(CONTENT_MODE);
                if (PornIdentifyManager.isIdentify()) {
                    AmplitudeEventHelper.addressScreenPrisonAddressDisplayed();
                    AmplitudeEventHelper.addressScreenPrisonAddressGuaranteeOverlayDisplayed();
                    // The overlay cannot be cancelled by back or an outside tap. Only its continue
                    // button dismisses it. The title embeds the uppercased prison name, or a
                    // default string when no map address exists.
                    Dialog dialog = new Dialog(requireContext());
                    prisonPoDialog = dialog;
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_prison_po);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.setCancelable(false);
                    TextView tv = dialog.findViewById(R.id.tv_poTitle);
                    String capName = SmartStreetData.prisonMapAddress != null ? SmartStreetData.prisonMapAddress.name.toUpperCase() : getString(R.string.prison_po_prison_name_default);
                    tv.setText(String.format(getString(R.string.prison_po_title), capName));
                    View btnContinue = dialog.findViewById(R.id.btn_continue);
                    btnContinue.setOnClickListener(v -> dialog.dismiss());
                    dialog.show();
                    // Sized to 90% of each screen dimension after show(). For example, a screen
                    // 1080 pixels wide gives a width of 972.
                    int width = (int)(DeviceUtil.getScreenWidth(this.getContext()) * 0.9);
                    int height = (int)(DeviceUtil.getScreenHeight(this.getContext()) * 0.9);
                    dialog.getWindow().setLayout(width, height);
                }
            }else{
                setMode(RULE_MODE);
            }
        }

        // Logs the screen view on every view creation, whatever the mode.
        TrackRepository.getInstance().trackEventWithListener("update_inmate_number_view", "update_facility_address", null, null);
        stopOnViewCreatedTrace();
    }

    /**
     * Binds one checkbox per check point and tracks which are ticked. Continue is enabled only
     * while every tracked entry is true.
     */
    public class InmateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements CompoundButton.OnCheckedChangeListener {
        /**
         * Keys are positions as strings, "0" to "n-1", pre-filled with false. The map therefore
         * holds one entry per item, and a single unticked box keeps continue disabled.
         */
        public final HashMap<String, Boolean> checkedStates = new HashMap<>();
        public final List<String> items;

        public InmateAdapter(List<String> items){
            this.items = items;
            if (items != null) {
                for(int i = 0 ; i < items.size() ; i++){
                    checkedStates.put(String.valueOf(i), false);
                }
            }
        }

        @Override
        public int getItemCount() {
            // A null list shows no rows rather than failing.
            return items == null ? 0: items.size();
        }

        /**
         * The checkbox is looked up once in onCreateViewHolder and reused for every binding.
         */
        public class InmateHolder extends RecyclerView.ViewHolder{
            public AppCompatCheckBox checkBox;
            public InmateHolder(@NonNull View itemView) {
                super(itemView);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            InmateHolder viewHolder = (InmateHolder) holder;
            AppCompatCheckBox checkBox = viewHolder.checkBox;
            checkBox.setText(items.get(position));
            // The position string is stored as the tag, so onCheckedChanged can find the matching
            // key in checkedStates.
            checkBox.setTag(String.valueOf(position));
            checkBox.setOnCheckedChangeListener(this);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_correction_facility, parent, false);
            InmateHolder holder = new InmateHolder(view);
            holder.checkBox = view.findViewById(R.id.checkItem);
            return holder;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // A checkbox with a null or empty tag is ignored. Otherwise its state is stored and
            // every entry is rescanned. For example, with "0" and "1" true and "2" false, continue
            // stays disabled.
            String tag = (String)buttonView.getTag();
            if(!TextUtils.isEmpty(tag)){
                checkedStates.put(tag, isChecked);
                boolean allChecked = true;
                for(Boolean checked: checkedStates.values()){
                    if(!checked){
                        allChecked = false;
                        break;
                    }
                }
                binding.continueButton.setEnabled(allChecked);
            }
        }
    }

    /**
     * Scans the whole source text for anything that is not a letter, digit or one of the other
     * listed symbols. If nothing matches it returns null, which accepts the input unchanged;
     * otherwise it returns the text with those characters removed.
     */
    public static class InmateInputFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            Pattern p = Pattern.compile("[^A-Za-z0-9-#]");
            Matcher m = p.matcher(source.toString());
            if (m.find()){
                return m.replaceAll("");
            }
            return null;
        }
    }
}
