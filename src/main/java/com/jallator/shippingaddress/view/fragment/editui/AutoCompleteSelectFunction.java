/*
 * Maps an emitted autocomplete entry to a new suggestions request for the entry stored at
 * construction, for use in an RxJava chain. The query is the stored entry's street line, and a
 * JSON body holds one "selected" field that joins that street line with the emitted entry's
 * secondary part and the stored entry count, city, state and zip code.
 */
package com.jallator.shippingaddress.view.fragment.editui;

import android.text.TextUtils;

import com.jallator.shippingaddress.entity.AutoCompleteAddress;
import com.jallator.shippingaddress.view.ShippingAddressRepository;

import io.reactivex.rxjava3.functions.Function;

import org.json.JSONObject;

public final class AutoCompleteSelectFunction implements Function {
  public final int kind;
  public final AutoCompleteAddress address;
  public AutoCompleteSelectFunction(AutoCompleteAddress address, int kind) {
    this.kind = kind;
    this.address = address;
  }

  @Override
  @SuppressWarnings("unchecked")
  public final Object apply(Object p) {
    try {
      AutoCompleteAddress selectedAddress = (AutoCompleteAddress) p;
      switch (this.kind) {
        case 0: {
          // For street "1 Main St", secondary "Apt 2", entries 3, city Austin, state TX and zip
          // 78701, this gives "1 Main St Apt 2 (3) Austin TX 78701". An empty secondary adds
          // nothing, not even the space.
          String selected = new StringBuilder().append(address.street_line)
              .append(TextUtils.isEmpty(selectedAddress.secondary) ? "" : " " + selectedAddress.secondary)
              .append(" (").append(address.entries).append(") ").append(address.city).append(" ").append(address.state)
              .append(" ").append(address.zipcode).toString();
          JSONObject object = new JSONObject();
          object.put("selected", selected);
          return ShippingAddressRepository.getSmartStreetSuggestions(address.street_line, null, null, null, object.toString());
        }
        // Every kind other than 0 builds the same request as kind 0.
        default: {
          String selected = new StringBuilder().append(address.street_line)
              .append(TextUtils.isEmpty(selectedAddress.secondary) ? "" : " " + selectedAddress.secondary)
              .append(" (").append(address.entries).append(") ").append(address.city).append(" ").append(address.state)
              .append(" ").append(address.zipcode).toString();
          JSONObject object = new JSONObject();
          object.put("selected", selected);
          return ShippingAddressRepository.getSmartStreetSuggestions(address.street_line, null, null, null, object.toString());
        }
      }
    } catch (Throwable e) { throw sneakyThrow(e); }
  }

  /**
   * Rethrows any throwable, checked or not, without wrapping it. At the call site T is inferred as
   * RuntimeException, so the cast is unchecked and no throws clause is needed. The return type
   * only lets callers write throw.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
    throw (T) t;
  }
}
