package com.aldarex.ifp.platform.utils;

/**
 * Luhn (mod 10) check digit of a card number.
 */
public class Luhn {

	/**
	 * The digit that, appended to number, makes it pass the Luhn check.
	 */
	public static int getCheckNumber(String number) {
		int sum = 0;
		// From the rightmost digit leftwards, every first, third, ... digit is doubled, since the
		// check digit will take the rightmost place.
		for (int i = number.length() - 1, pos = 0; i >= 0; i--, pos++) {
			int d = Character.digit(number.charAt(i), 10);
			if (pos % 2 == 0) {
				d *= 2;
				if (d > 9) {
					d -= 9;
				}
			}
			sum += d;
		}
		return (10 - sum % 10) % 10;
	}
}
