/*
 * Drives a form for recording an expense or goods transaction against a vendor, then posts it with
 * its material lines and an optional PDF invoice. Vendors and their sites come from server lookups
 * as the user types and picks; the ship-to site is chosen once, stored in shared preferences and
 * locked, and it selects which items are loaded for the item picker. Material lines are built in a
 * sub-form and collected in a list that a RecyclerView shows and can edit or delete. The final
 * submit gathers every field, the vendor id and AP segment kept from the last vendor pick, the
 * encoded PDF and all lines into one request.
 */
package com.example.csoulution;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Activity holding all form state in fields, shared between view listeners and asynchronous server
 * callbacks.
 */
public class SapresandExpense extends AppCompatActivity {
    private Spinner spinnerType;
    /**
     * Request code matched in onActivityResult to recognise the PDF chooser result.
     */
    private static final int PICK_PDF_REQUEST = 1;
    /**
     * Name of the preferences file and the key under which the chosen ship-to site is stored, so
     * later launches skip the location list.
     */
    private static final String PREFS_NAME = "rdcsitename";
    private static final String KEY_SITE_CODE = "rdcsitecode";
    private SharedPreferences sharedPreferences;
    private ProgressBar progressBar;
    private AutoCompleteTextView autoCompleteBillTo, autoCompleteShipTo;
    private EditText editFromDate, editToDate;
    private AppCompatButton btnUploadInvoice;
    private AutoCompleteTextView autoCompleteItemName;
    private EditText editMaterialCode, editMaterialDesc;
    private Spinner spinnerUom;
    private EditText editQuantity, editPrice, editTotal;
    private AppCompatButton btnAddMaterial;
    private RecyclerView recyclerMaterials;
    private AppCompatButton btnFinalSubmit;
    private EditText invoicenumber;
    private Spinner taxCategories;

    private MaterialAdapter materialAdapter;
    /**
     * Rows of the material table in display order; each row's line number is its index plus one,
     * and the same list is handed to MaterialAdapter and sent on submit.
     */
    private List<ItemMaterial> materialList = new ArrayList<>();

    /**
     * Base64 text of the picked PDF; it stays empty when no invoice is picked, and that empty text
     * is submitted as it is.
     */
    private String invoiceBase64 = "";
    private AutoCompleteTextView vendorid;
    /**
     * Vendor id and AP segment from the last vendor picked in the drop-down; both are emptied
     * whenever the vendor text changes.
     */
    private String selectedVendorId = "";
    private String selectedAPSegment = "";

    /**
     * Index of the material row being edited in the sub-form, or -1 when the sub-form adds a new
     * row.
     */
    private int editingPosition = -1;

    /**
     * Item codes from the last item load, plus the names of rows opened for editing.
     */
    private List<String> availableItems = new ArrayList<>();

    /**
     * Locations returned by the location lookup, used to fill the ship-to drop-down.
     */
    private List<Locationlist> ls = new ArrayList<>();
    private List<ItemResponse.Item> itemList = new ArrayList<>();
    private ArrayAdapter<ItemResponse.Item> itemAdapter;
    private ArrayAdapter<VendorResponse.Vendor> vendorAdapter;

    /**
     * Vendors from the latest search, one per AP segment; the vendor adapter reads this list
     * directly.
     */
    private List<VendorResponse.Vendor> vendorList = new ArrayList<>();
    /**
     * Wires the screen in a fixed order: views are looked up first because every setup step uses
     * them, and the spinners get adapters before the ship-to step, because that step may load
     * items straight away and reads the selected type.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_sapresand_expense);

        // Pads the root view by the system bar insets so content drawn edge to edge is not hidden
        // under the status or navigation bars.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        sharedPreferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        progressBar = findViewById(R.id.progressBar);

        initializeViews();
        setupSpinners();
        setupVendorAutoComplete();
        setupRecyclerView();
        setupButtonListeners();
        setupDatePickers();
        loadAndSetSavedShipToLocation();
    }

    private void initializeViews() {
        spinnerType = findViewById(R.id.spinner_type);
        autoCompleteBillTo = findViewById(R.id.autocomplete_bill_to);
        autoCompleteShipTo = findViewById(R.id.autocomplete_ship_to);
        editFromDate = findViewById(R.id.edit_from_date);
        editToDate = findViewById(R.id.edit_to_date);
        btnUploadInvoice = findViewById(R.id.btn_upload_invoice);
        autoCompleteItemName = findViewById(R.id.autocomplete_item_name);
        editMaterialCode = findViewById(R.id.edit_material_code);
        editMaterialDesc = findViewById(R.id.edit_material_desc);
        spinnerUom = findViewById(R.id.spinner_uom);
        editQuantity = findViewById(R.id.edit_quantity);
        editPrice = findViewById(R.id.edit_price);
        editTotal = findViewById(R.id.edit_total);
        btnAddMaterial = findViewById(R.id.btn_add_material);
        recyclerMaterials = findViewById(R.id.recycler_materials);
        btnFinalSubmit = findViewById(R.id.btn_final_submit);
        invoicenumber=findViewById(R.id.invoicenumber);
        taxCategories = findViewById(R.id.autocomplete_tax_category);
        vendorid = findViewById(R.id.vendorid); // ID must exist in XML
    }
    /**
     * Fills the type, unit and tax spinners from fixed string arrays; each spinner starts on its
     * first entry, so type is "Goods" and unit is "NOS" until changed.
     */
    private void setupSpinners() {
        ArrayAdapter<String> typeAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, new String[]{"Goods", "Expense"});
        typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerType.setAdapter(typeAdapter);

        ArrayAdapter<String> uomAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, new String[]{"NOS", "KG", "Litre"});
        uomAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerUom.setAdapter(uomAdapter);
        // The selected label is stored as text on each material line, so these strings are what
        // the server receives.
        ArrayAdapter<String> taxAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item,
                new String[]{"C+S GST 18% Recoverable Tax Category",
                        "C+S GST 5% Recoverable Tax Category",
                        "C+S GST 12% Recoverable Tax Category",
                        "C+S GST 0% Recoverable Tax Category",
                        "C+S GST 3% Recoverable Tax Category",
                        "C+S GST 28% Recoverable Tax Category",
                        "IGST 18% Recoverable Tax Category",
                        "IGST 5% Recoverable Tax Category",
                        "IGST 12% Recoverable Tax Category",
                        "IGST 0% Recoverable Tax Category",
                        "IGST 3% Recoverable Tax Category",
                        "IGST 28% Recoverable Tax Category"});
        taxAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        taxCategories.setAdapter(taxAdapter);
    }

    /**
     * Builds vendor search. Typing two or more characters queries the server, an empty field
     * clears the list, and picking an entry stores its id and AP segment and loads that vendor's
     * sites into bill-to.
     */
    private void setupVendorAutoComplete() {
        vendorAdapter = new ArrayAdapter<VendorResponse.Vendor>(this, android.R.layout.simple_dropdown_item_1line, vendorList) {
            // Both the field view and the drop-down rows show a vendor as "full name (AP
            // segment)", the same label written into the field when a vendor is picked.
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView tv = (TextView) super.getView(position, convertView, parent);
                VendorResponse.Vendor v = getItem(position);
                if (v != null) tv.setText(v.getUser_fullname() + " (" + v.getAP_SEGMENT1() + ")");
                return tv;
            }
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                TextView tv = (TextView) super.getDropDownView(position, convertView, parent);
                VendorResponse.Vendor v = getItem(position);
                if (v != null) tv.setText(v.getUser_fullname() + " (" + v.getAP_SEGMENT1() + ")");
                return tv;
            }
            // A vendor matches when its lowercased full name contains the lowercased typed text,
            // or its AP segment text contains it; an empty constraint matches the whole list.
            @Override
            public android.widget.Filter getFilter() {
                return new android.widget.Filter() {
                    @Override
                    protected FilterResults performFiltering(CharSequence constraint) {
                        FilterResults results = new FilterResults();
                        if (constraint == null || constraint.length() == 0) {
                            results.values = new ArrayList<>(vendorList);
                            results.count = vendorList.size();
                        } else {
                            String filter = constraint.toString().toLowerCase(Locale.getDefault());
                            List<VendorResponse.Vendor> filtered = new ArrayList<>();
                            for (VendorResponse.Vendor v : vendorList) {
                                // The segment is compared without lowercasing while the filter
                                // text is lowercased, so only the name test ignores case.
                                if (v.getUser_fullname().toLowerCase(Locale.getDefault()).contains(filter) ||
                                        String.valueOf(v.getAP_SEGMENT1()).contains(filter)) {
                                    filtered.add(v);
                                }
                            }
                            results.values = filtered;
                            results.count = filtered.size();
                        }
                        return results;
                    }
                    @Override
                    protected void publishResults(CharSequence constraint, FilterResults results) {}
                };
            }
        };
        vendorid.setAdapter(vendorAdapter);
        // A threshold of 1 lets the drop-down open after one character, while the server search
        // starts only at two.
        vendorid.setThreshold(1);
        vendorid.addTextChangedListener(new android.text.TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(android.text.Editable s) {
                // Typing drops the vendor picked before; picking one sets it again below.
                selectedVendorId = "";
                selectedAPSegment = "";
                String text = s.toString().trim();
                // A single character neither searches nor clears, so the previous results stay in
                // the list.
                if (text.length() >= 2) {
                    fetchVendors(text);
                } else if (text.isEmpty()) {
                    vendorList.clear();
                    vendorAdapter.notifyDataSetChanged();
                }
            }
        });
        // Picking a vendor is the only place selectedVendorId is set, and submit requires it.
        vendorid.setOnItemClickListener((parent, view, position, id) -> {
            VendorResponse.Vendor selected = (VendorResponse.Vendor) parent.getItemAtPosition(position);
            // Setting the label also runs the text watcher above, so a vendor search for this
            // label follows; the vendor is kept after it.
            vendorid.setText(selected.getUser_fullname() + " (" + selected.getAP_SEGMENT1() + ")");
            selectedVendorId = String.valueOf(selected.getVendor_id());
            selectedAPSegment = selected.getAP_SEGMENT1();
            fetchSites(selectedVendorId);
        });
    }

    /**
     * Searches vendors by the typed text and replaces vendorList with the reply, keeping only the
     * first vendor for each AP segment. For example, a reply with segments A, A and B leaves two
     * entries, the first A and the B.
     */
    private void fetchVendors(String searchText) {
        ApiClient.getApi().getvendorslist(searchText).enqueue(new Callback<VendorResponse>() {
            @Override
            public void onResponse(Call<VendorResponse> call, Response<VendorResponse> response) {
                if (response.isSuccessful() && response.body() != null && response.body().getData() != null) {
                    vendorList.clear();
                    Set<String> uniqueSegments = new HashSet<>();
                    for (VendorResponse.Vendor vendor : response.body().getData()) {
                        if (uniqueSegments.add(vendor.getAP_SEGMENT1())) {
                            vendorList.add(vendor);
                        }
                    }
                    vendorAdapter.notifyDataSetChanged();
                    // The drop-down is opened in a posted task so it shows after the adapter has
                    // taken the new data.
                    vendorid.post(() -> vendorid.showDropDown());
                }
            }
            @Override
            public void onFailure(Call<VendorResponse> call, Throwable t) {
                Toast.makeText(SapresandExpense.this, "Failed to load vendors", Toast.LENGTH_LONG).show();
            }
        });
    }
    /**
     * Loads the picked vendor's sites as plain strings into the bill-to field's suggestions; an
     * unsuccessful reply or a null site list shows "No sites found" instead.
     */
    private void fetchSites(String vendorId) {
        ApiClient.getApi().getSites(vendorId).enqueue(new Callback<SiteResponse>() {
            @Override
            public void onResponse(Call<SiteResponse> call, Response<SiteResponse> response) {
                if (response.isSuccessful() && response.body() != null && response.body().getSites() != null) {
                    List<String> sites = response.body().getSites();
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(SapresandExpense.this, android.R.layout.simple_dropdown_item_1line, sites);
                    autoCompleteBillTo.setAdapter(adapter);
                } else {
                    Toast.makeText(SapresandExpense.this, "No sites found", Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(Call<SiteResponse> call, Throwable t) {
                Toast.makeText(SapresandExpense.this, "Error fetching sites", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * A stored site is shown, locked and used to load items at once; with none stored, the
     * location list is fetched so the user can choose one.
     */
    private void loadAndSetSavedShipToLocation() {
        String savedSite = sharedPreferences.getString(KEY_SITE_CODE, null);
        if (savedSite != null && !savedSite.isEmpty()) {
            autoCompleteShipTo.setText(savedSite);
            makeShipToReadOnly();
            fetchItems(savedSite);
        } else {
            fetchlocation();
        }
    }

    /**
     * Removing the key listener and all focus stops typing into ship-to, so the stored site stays
     * what is shown and submitted.
     */
    private void makeShipToReadOnly() {
        autoCompleteShipTo.setKeyListener(null);
        autoCompleteShipTo.setFocusable(false);
        autoCompleteShipTo.setFocusableInTouchMode(false);
        autoCompleteShipTo.setClickable(false);
        autoCompleteShipTo.setCursorVisible(false);
        autoCompleteShipTo.setBackgroundColor(getResources().getColor(android.R.color.transparent));
    }

    /**
     * Fetches locations and offers them in ship-to, placed after a "Select Location" entry at the
     * top.
     */
    private void fetchlocation() {
        ApiClient.getApi().getlocation("1").enqueue(new Callback<List<Locationlist>>() {
            @Override
            public void onResponse(Call<List<Locationlist>> call, Response<List<Locationlist>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    ls = response.body();
                    List<String> data = new ArrayList<>();
                    data.add("Select Location");
                    for (Locationlist loc : ls) {
                        data.add(loc.getLocationname());
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(SapresandExpense.this, android.R.layout.simple_dropdown_item_1line, data);
                    autoCompleteShipTo.setAdapter(adapter);

                    autoCompleteShipTo.setOnItemClickListener((parent, view, position, id) -> {
                        String site = (String) parent.getItemAtPosition(position);
                        // Choosing the top entry does nothing; any real site is stored, locked and
                        // used to load items, so the next launch takes the stored-site path.
                        if (!site.equals("Select Location")) {
                            sharedPreferences.edit().putString(KEY_SITE_CODE, site).apply();
                            autoCompleteShipTo.setText(site);
                            makeShipToReadOnly();
                            fetchItems(site);
                        }
                    });
                }
            }
            @Override
            public void onFailure(Call<List<Locationlist>> call, Throwable t) {
                Toast.makeText(SapresandExpense.this, "Failed to load locations", Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Creates the item adapter over itemList itself, so later loads only need
     * notifyDataSetChanged; fetchItems calls this once, on the first successful load.
     */
    private void setupAutoComplete() {

        itemAdapter = new ArrayAdapter<ItemResponse.Item>(this,
                android.R.layout.simple_dropdown_item_1line, itemList) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView tv = (TextView) super.getView(position, convertView, parent);
                // The field view shows the item code rather than the item's default text.
                tv.setText(getItem(position).getItemcode());
                return tv;
            }
        };

        autoCompleteItemName.setAdapter(itemAdapter);
        autoCompleteItemName.setThreshold(1);

        autoCompleteItemName.setOnItemClickListener((parent, view, position, id) -> {

            ItemResponse.Item item = (ItemResponse.Item) parent.getItemAtPosition(position);

            autoCompleteItemName.setText(item.getItemcode());
            editMaterialCode.setText(item.getItemcode());
            editMaterialDesc.setText(item.getDescription());

            // Moves the unit spinner to the item's unit by finding that unit's text among the
            // spinner's fixed entries.
            spinnerUom.setSelection(((ArrayAdapter) spinnerUom.getAdapter())
                    .getPosition(item.getUom()));
        });
    }
    /**
     * Loads the items for a site and the type selected at call time ("Goods" or "Expense"),
     * replacing itemList and availableItems from the reply.
     */
    private void fetchItems(String siteCode) {

        ApiClient.getApi().getItems(siteCode, spinnerType.getSelectedItem().toString())
                .enqueue(new Callback<ItemResponse>() {

                    @Override
                    public void onResponse(Call<ItemResponse> call, Response<ItemResponse> response) {

                        if (response.isSuccessful() && response.body() != null) {

                            itemList.clear();
                            // itemList is cleared and refilled in place rather than replaced,
                            // because the item adapter keeps a hold on this same list.
                            itemList.addAll(response.body().getItems());

                            availableItems.clear();

                            for (ItemResponse.Item i : itemList) {
                                availableItems.add(i.getItemcode());
                            }

                            // The first load creates the item adapter and picker; later loads only
                            // refresh it.
                            if (itemAdapter == null) {
                                setupAutoComplete();
                            } else {
                                itemAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ItemResponse> call, Throwable t) {
                        Toast.makeText(SapresandExpense.this, "Error loading items", Toast.LENGTH_SHORT).show();
                    }
                });
    }
    /**
     * Both date fields share one Calendar, so each dialog opens on the last date picked in either
     * field.
     */
    private void setupDatePickers() {
        Calendar calendar = Calendar.getInstance();
        android.app.DatePickerDialog.OnDateSetListener fromDate = (view, year, month, day) -> {
            calendar.set(year, month, day);
            // Dates are written as yyyy-MM-dd with Locale.US so the digits stay ASCII whatever the
            // device locale; submit appends " 00:00:00" to the from date.
            editFromDate.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime()));
        };
        android.app.DatePickerDialog.OnDateSetListener toDate = (view, year, month, day) -> {
            calendar.set(year, month, day);
            editToDate.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime()));
        };
        editFromDate.setOnClickListener(v -> new android.app.DatePickerDialog(this, fromDate, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show());
        editToDate.setOnClickListener(v -> new android.app.DatePickerDialog(this, toDate, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show());
    }

    /**
     * Sets up the material table. Edit loads a row back into the sub-form and marks it as being
     * edited; delete removes it and renumbers the rest. Quantity and price changes recompute the
     * total.
     */
    private void setupRecyclerView() {
        materialAdapter = new MaterialAdapter(materialList, new MaterialAdapter.OnItemClickListener() {
            @Override
            public void onEditClick(int position) {
                // Prices and totals are written back with two decimals in Locale.US so the add
                // handler can parse them with a dot separator.
                ItemMaterial item = materialList.get(position);
                autoCompleteItemName.setText(item.getItemName());
                editMaterialCode.setText(item.getItemCode());
                editMaterialDesc.setText(item.getMaterialDesc());
                spinnerUom.setSelection(((ArrayAdapter) spinnerUom.getAdapter()).getPosition(item.getUom()));
                editQuantity.setText(String.valueOf(item.getQuantity()));
                editPrice.setText(String.format(Locale.US, "%.2f", item.getPrice()));
                editTotal.setText(String.format(Locale.US, "%.2f", item.getTotal()));
                editingPosition = position;
                btnAddMaterial.setText("Update Material");
                // The row's name is added to availableItems when missing, so it is listed
                // alongside the loaded item codes.
                if (!availableItems.contains(item.getItemName())) {
                    availableItems.add(item.getItemName());
                    // The item adapter exists only once items have been loaded
                    if (itemAdapter != null) {
                        itemAdapter.notifyDataSetChanged();
                    }
                }
            }
            @Override
            public void onDeleteClick(int position) {
                materialList.remove(position);
                // The row being edited keeps its place; if it was the one deleted, the form adds.
                if (position == editingPosition) {
                    editingPosition = -1;
                    btnAddMaterial.setText("Add Material");
                } else if (position < editingPosition) {
                    editingPosition--;
                }
                // Lines are numbered by their place in the list.
                for (int i = 0; i < materialList.size(); i++) {
                    materialList.get(i).setLineNumber(i + 1);
                }
                materialAdapter.updateList(materialList);
            }
        });
        recyclerMaterials.setLayoutManager(new LinearLayoutManager(this));
        recyclerMaterials.setAdapter(materialAdapter);
        // Both fields share one watcher, so a change to either recomputes the total.
        editQuantity.addTextChangedListener(watcher);
        editPrice.addTextChangedListener(watcher);
    }

    /**
     * Created when the activity is constructed, before onCreate, so it exists when
     * setupRecyclerView attaches it.
     */
    private final TextWatcher watcher = new TextWatcher() {
        @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
        @Override public void afterTextChanged(Editable s) { calculateTotal(); }
    };

    /**
     * Total is quantity times price with two decimals, and an empty field counts as zero. For
     * example, 3 and 12.5 give "37.50", while a quantity like 2.5 fails the whole-number parse and
     * gives "0.00".
     */
    private void calculateTotal() {
        try {
            int qty = editQuantity.getText().toString().isEmpty() ? 0 : Integer.parseInt(editQuantity.getText().toString());
            double price = editPrice.getText().toString().isEmpty() ? 0 : Double.parseDouble(editPrice.getText().toString());
            editTotal.setText(String.format(Locale.US, "%.2f", qty * price));
        } catch (Exception e) { editTotal.setText("0.00"); }
    }

    /**
     * Sets up the three buttons: pick a PDF invoice, add or update a material line, and submit the
     * whole transaction.
     */
    private void setupButtonListeners() {
        btnUploadInvoice.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("application/pdf");
            // The result arrives in onActivityResult under PICK_PDF_REQUEST.
            startActivityForResult(Intent.createChooser(intent, "Select PDF"), PICK_PDF_REQUEST);
        });

        // Only item, quantity and price are checked before parsing; total is read back from the
        // text calculateTotal keeps formatted.
        btnAddMaterial.setOnClickListener(v -> {
            if (validateMaterialForm()) {
                String itemName = autoCompleteItemName.getText().toString();
                String itemCode = editMaterialCode.getText().toString();
                String materialDesc = editMaterialDesc.getText().toString();
                String type = spinnerType.getSelectedItem().toString();
                String uom = spinnerUom.getSelectedItem().toString();
                int quantity = Integer.parseInt(editQuantity.getText().toString());
                double price = Double.parseDouble(editPrice.getText().toString());
                double total = Double.parseDouble(editTotal.getText().toString());
                int lineNumber = (editingPosition == -1) ? materialList.size() : editingPosition;
                lineNumber++;
                String toDate = editToDate.getText().toString();
                // Type, to date and tax category are read at add time and kept with the line, so
                // later changes to those fields do not alter rows already added.
                String taxCategory = taxCategories.getSelectedItem().toString();

                ItemMaterial newItem = new ItemMaterial(itemName, itemCode, materialDesc, type, uom,
                        quantity, price, total, lineNumber, toDate, taxCategory);

                // Replacing a row ends editing, so the next press adds again.
                if (editingPosition == -1) {
                    materialList.add(newItem);
                } else {
                    materialList.set(editingPosition, newItem);
                    editingPosition = -1;
                    btnAddMaterial.setText("Add Material");
                }
                materialAdapter.updateList(materialList);
                clearMaterialForm();
                // The item adapter exists only once items have been loaded
                if (itemAdapter != null) {
                    itemAdapter.notifyDataSetChanged();
                }
            }
        });

        // Validates, then blocks the screen with the progress bar, a window that ignores touches
        // and a disabled button until the server replies, so the same request is not sent twice.
        btnFinalSubmit.setOnClickListener(v -> {
            if (validateMainForm()) {
                progressBar.setVisibility(View.VISIBLE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                btnFinalSubmit.setEnabled(false);

                // The vendor id is parsed to int here, which is why validation requires a vendor
                // picked from the list rather than typed text.
                InsertTransactionNew request = new InsertTransactionNew(
                        autoCompleteBillTo.getText().toString(),
                        autoCompleteShipTo.getText().toString(),
                        editFromDate.getText().toString() + " 00:00:00",
                        Integer.parseInt(selectedVendorId),
                        selectedAPSegment,
                        invoiceBase64,
                        invoicenumber.getText().toString(),
                        editToDate.getText().toString(),
                        materialList
                );

                ApiClient.getApi().addnewtransaction(request).enqueue(new Callback<Setstatus>() {
                    @Override
                    public void onResponse(Call<Setstatus> call, Response<Setstatus> response) {
                        // Both callbacks undo the blocking before anything else, so the form is
                        // usable again after a failed submit.
                        progressBar.setVisibility(View.GONE);
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        btnFinalSubmit.setEnabled(true);
                        if (response.isSuccessful() && response.body() != null) {
                            Toast.makeText(SapresandExpense.this, "Submitted successfully!", Toast.LENGTH_LONG).show();
                            // A successful reply closes the screen; a failure leaves every field
                            // as entered so the user can retry.
                            finish();
                        } else {
                            Toast.makeText(SapresandExpense.this, "Submit failed", Toast.LENGTH_SHORT).show();
                        }
                    }
                    @Override
                    public void onFailure(Call<Setstatus> call, Throwable t) {
                        progressBar.setVisibility(View.GONE);
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        btnFinalSubmit.setEnabled(true);
                        Toast.makeText(SapresandExpense.this, "Network error: " + t.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }

    /**
     * Checks item, quantity and price in that order, marks only the first empty one and stops
     * there.
     */
    private boolean validateMaterialForm() {
        if (autoCompleteItemName.getText().toString().trim().isEmpty()) { autoCompleteItemName.setError("Required"); return false; }
        if (editQuantity.getText().toString().trim().isEmpty()) { editQuantity.setError("Required"); return false; }
        if (editPrice.getText().toString().trim().isEmpty()) { editPrice.setError("Required"); return false; }
        return true;
    }

    /**
     * Checks bill-to, ship-to, vendor pick and at least one material line in that order, reporting
     * only the first failure; ship-to must not be blank or the "Select Location" entry.
     */
    private boolean validateMainForm() {
        if (autoCompleteBillTo.getText().toString().trim().isEmpty()) { autoCompleteBillTo.setError("Required"); return false; }
        if (autoCompleteShipTo.getText().toString().trim().isEmpty() || autoCompleteShipTo.getText().toString().equals("Select Location")) {
            autoCompleteShipTo.setError("Select valid location"); return false;
        }
        // The vendor id is parsed as a number on submit, so a vendor must be picked from the list
        if (selectedVendorId.isEmpty()) { vendorid.setError("Required"); return false; }
        if (materialList.isEmpty()) { Toast.makeText(this, "Add at least one item", Toast.LENGTH_SHORT).show(); return false; }
        return true;
    }

    /**
     * Clearing quantity and price makes the watcher write "0.00" into total, so total is cleared
     * last to leave it blank.
     */
    private void clearMaterialForm() {
        autoCompleteItemName.setText("");
        editMaterialCode.setText("");
        editMaterialDesc.setText("");
        editQuantity.setText("");
        editPrice.setText("");
        editTotal.setText("");
        spinnerUom.setSelection(0);
    }

    /**
     * Reads the picked PDF into memory in 1 KB chunks and stores it as Base64 for submit.
     */
    @Override
    protected void onActivityResult(int req, int res, Intent data) {
        super.onActivityResult(req, res, data);
        if (req == PICK_PDF_REQUEST && res == RESULT_OK && data != null && data.getData() != null) {
            try {
                Uri uri = data.getData();
                InputStream is = getContentResolver().openInputStream(uri);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buf = new byte[1024]; int len;
                while ((len = is.read(buf)) != -1) baos.write(buf, 0, len);
                is.close();
                // The size check runs after the whole file is read; above 4 × 1024 × 1024 =
                // 4,194,304 bytes the file is refused and any earlier invoice is kept.
                if (baos.size() > 4 * 1024 * 1024) { Toast.makeText(this, "File too large (>4MB)", Toast.LENGTH_SHORT).show(); return; }
                // Base64.DEFAULT inserts line breaks into the encoded text, and those breaks are
                // sent as part of the invoice string.
                invoiceBase64 = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
                btnUploadInvoice.setText("Invoice Uploaded");
            } catch (Exception e) { Toast.makeText(this, "Upload error: " + e.getMessage(), Toast.LENGTH_SHORT).show(); }
        }
    }
}
