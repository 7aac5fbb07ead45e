package com.example.csoulution;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The denied transactions (materialofficer.php) of the site passed under "value".
 */
public class MaterialDenied extends MaterialOfficerList {

    @Override
    RecyclerView.Adapter<?> adapterFor(MaterialOfficerModel model) {
        return new DeniedAdapterforMO(model.getCanceledmo(), getContext());
    }
}
