/*
 * Property kinds, each carrying the lowercase string written into JSON.
 */
package cubi.casa.cubicapture

enum class PropertyType(val valueForJson: String) {
	SINGLE_UNIT_RESIDENTIAL("single_unit_residential"),
	TOWNHOUSE("townhouse"),
	APARTMENT("apartment"),
	OTHER("other");
}
