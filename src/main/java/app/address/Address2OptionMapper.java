/*
 * Collapses the existing and required address-line-2 options into the plain address-line-2 option
 * and returns any other option unchanged.
 */
package app.address;

import com.jallator.shippingaddress.entity.AddressProcess;

import java.util.function.UnaryOperator;

public final class Address2OptionMapper implements UnaryOperator {
	@Override
	public final Object apply(Object option) {
		// A null input passes both checks and comes back as null.
		AddressProcess.AddressOptionEnum address2Option = (AddressProcess.AddressOptionEnum)option;
		return address2Option != AddressProcess.AddressOptionEnum.OPTION_INDEX_ADDRESS2_EXISTING &&
				address2Option != AddressProcess.AddressOptionEnum.OPTION_INDEX_ADDRESS2_REQUIRED ?
						address2Option : AddressProcess.AddressOptionEnum.OPTION_INDEX_ADDRESS2;
	}
}
