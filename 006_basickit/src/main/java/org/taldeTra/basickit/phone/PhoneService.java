/*
 * Declares an empty class with no fields or methods.
 */
package org.taldeTra.basickit.phone;

public class PhoneService
{
}
