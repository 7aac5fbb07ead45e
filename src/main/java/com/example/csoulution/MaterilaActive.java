package com.example.csoulution;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The active transactions (materialofficer.php) of the site passed under "value".
 */
public class MaterilaActive extends MaterialOfficerList {

    @Override
    RecyclerView.Adapter<?> adapterFor(MaterialOfficerModel model) {
        return new ActiveTransactionMo(model.getActivemo(), getContext());
    }
}
