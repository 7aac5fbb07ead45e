package com.example.csoulution;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The complete transactions (materialofficer.php) of the site passed under "value".
 */
public class MaterialComplete extends MaterialOfficerList {

    @Override
    RecyclerView.Adapter<?> adapterFor(MaterialOfficerModel model) {
        return new CompleteTransactionMO(model.getCom0letemo(), getContext());
    }
}
