package com.seldevik.hydrate.domain.util;

import java.util.regex.Pattern;

import org.springframework.stereotype.Component;

/**
 * Validates the values the hydrate domain passes around.
 */
@Component
public class Validator {

	/**
	 * The canonical 8-4-4-4-12 hexadecimal form, as UUID.randomUUID().toString() writes it.
	 */
	private static final Pattern HYDRATE_UUID = Pattern.compile("[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}");

	public boolean validateHydrateUUID(String hydrateUUID) {
		return hydrateUUID != null && HYDRATE_UUID.matcher(hydrateUUID).matches();
	}

}
