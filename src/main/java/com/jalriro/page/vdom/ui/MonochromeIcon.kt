/*
 * Maps icon names to drawable resource ids for the view layer, and turns JSON values into those
 * icons. Each enum constant carries one @DrawableRes id, so a caller holding a constant reads
 * resourceId to get the image to draw. The companion's decoder takes a raw JSON value, casts it to
 * String and looks the constant up by its exact declared name through valueOf. The constant names
 * therefore act as the wire format: the JSON sender and this list must spell them alike. The order
 * of the constants has no effect on decoding.
 */
package com.jalriro.page.vdom.ui

import androidx.annotation.DrawableRes
import com.jalriro.R
import com.jalriro.page.vdom.render.JsonDecoder

/**
 * Monochrome icons, each mapped to a drawable resource and decoded from its name.
 */
enum class MonochromeIcon(@DrawableRes val resourceId: Int) {
	/**
	 * Each constant's declared name is the only string the decoder accepts for it, matched case by
	 * case: "add_contents" decodes here, while "ADD_CONTENTS" or "addContents" make valueOf throw.
	 * Renaming a constant breaks every JSON payload that still sends the old name.
	 */
	add_contents(R.drawable.vdom_add_contents),

	add_image_small(R.drawable.add_image_small),

	/**
	 * The list mixes camelCase and snake_case names, and no conversion is applied, so the JSON
	 * must send "addReadingNote" exactly and not "add_reading_note".
	 */
	addReadingNote(R.drawable.vdom_add_reading_note),

	//add note button
	add_note(R.drawable.add_note),

	add_room_note(R.drawable.add_room_note),
	add_photo(R.drawable.vdom_add_photo),
	add_sketch(R.drawable.vdom_add_sketch),

	//arrow pointing down
	arrow_down(R.drawable.vdom_arrow_down),

	arrow_up(R.drawable.vdom_arrow_up),

	//arrowheads without the stem
	arrow_fat_down(R.drawable.arrow_fat_down),

	arrow_fat_up(R.drawable.arrow_fat_up),
	arrow_fat_no_change(R.drawable.arrow_fat_no_change),

	/**
	 * The constant name need not match the drawable name: box_small points at box_outlined_small.
	 * Search by constant name when tracing where an icon is requested, and by drawable name when
	 * tracing the image file.
	 */
	box_small(R.drawable.box_outlined_small),

	//arrow pointing left
	back(R.drawable.vdom_back),

	capture_picture(R.drawable.capture_picture),
	/**
	 * circle_plus draws ic_nav_plus, a drawable with an ic_nav_ prefix unlike its circle_minus and
	 * circle_check neighbours.
	 */
	circle_plus(R.drawable.ic_nav_plus),
	circle_minus(R.drawable.vdom_circle_minus),
	circle_check(R.drawable.vdom_circle_check),

	//camera with no lines
	camera(R.drawable.vdom_camera),

	//camera image capture button
	camera_360_photo(R.drawable.vdom_camera_360_photo),
	camera_360_photo_inverse(R.drawable.vdom_camera_360_photo_inverse),
	camera_no_photo(R.drawable.vdom_camera_image_capture_button_no_photo),
	camera_capture_check(R.drawable.vdom_camera_image_capture_button_check),

	// camera flip
	camera_flip(R.drawable.camera_flip),

	camera_ic(R.drawable.vdom_ic_camera),

	camera_flash_on(R.drawable.vdom_camera_flash_on),

	camera_flash_off(R.drawable.vdom_camera_flash_off),
	camera_flash_auto(R.drawable.vdom_camera_flash_auto),
	camera_flashlight(R.drawable.vdom_camera_flashlight),

	// camera preview
	camera_preview_on(R.drawable.camera_preview_on),

	// camera preview
	camera_preview_off(R.drawable.camera_preview_off),

	//caret_down
	caret_down(R.drawable.caret_down),

	// calendar
	date_input_calendar(R.drawable.date_input_calendar),

	delete(R.drawable.vdom_delete),

	/**
	 * document, document_jalriro and document_jalriro_small use docs_ drawables rather than
	 * vdom_ ones.
	 */
	document(R.drawable.docs_document),

	document_jalriro(R.drawable.docs_jalriro),

	document_jalriro_small(R.drawable.docs_jalriro_small),

	/**
	 * placeholder is an ordinary constant like the others; the decoder does not fall back to it,
	 * so an unknown name still throws rather than yielding this icon.
	 */
	placeholder(R.drawable.vdom_placeholder),
	arrow_left(R.drawable.vdom_arrow_left),
	arrow_right(R.drawable.vdom_arrow_right),
	add_plus(R.drawable.vdom_add_plus),
	square_plus(R.drawable.vdom_square_plus),
	search_large(R.drawable.vdom_search_large),
	crosshairs(R.drawable.vdom_crosshairs),
	/**
	 * calendar and calendar2 are separate constants backed by different drawables, vdom_calendar
	 * and calendar, so the name sent in JSON chooses which image appears.
	 */
	calendar(R.drawable.vdom_calendar),

	// calendar month
	calendar_month(R.drawable.calendar_month),
	three_dots(R.drawable.vdom_three_dots),

	// cross
	cross(R.drawable.vdom_cross),

	// cross small
	cross_small(R.drawable.vdom_cross_small),
	moisture(R.drawable.vdom_moisture),
	moisture_small(R.drawable.vdom_moisture_small),
	hamburger(R.drawable.vdom_hamburger),
	lightbulb(R.drawable.vdom_lightbulb),
	note(R.drawable.vdom_note),
	bookmark(R.drawable.vdom_bookmark),

	/**
	 * calculator and flag point at ic_-prefixed drawables, ic_calculator and ic_status, so the
	 * image file for flag is not named after the constant.
	 */
	calculator(R.drawable.ic_calculator),
	clearTextBox(R.drawable.vdom_clear_text_box),
	failure(R.drawable.vdom_failure),
	filter(R.drawable.vdom_filter),

	flag(R.drawable.ic_status),
	forward(R.drawable.vdom_forward),
	airMoverFilled(R.drawable.vdom_air_mover_filled),
	airMoverFilledMedium(R.drawable.vdom_air_mover_filled_medium),
	airMoverUnfilled(R.drawable.vdom_air_mover_unfilled),
	airScrubberFilled(R.drawable.vdom_air_scrubber_filled),
	airScrubberFilledMedium(R.drawable.vdom_air_scrubber_filled_medium),
	airScrubberUnfilled(R.drawable.vdom_air_scrubber_unfilled),
	contents(R.drawable.vdom_contents),
	dehumidifierFilled(R.drawable.vdom_dehumidifier_filled),
	dehumidifierFilledMedium(R.drawable.vdom_dehumidifier_filled_medium),
	dehumidifierFilledLarge(R.drawable.vdom_dehumidifier_filled_large),
	dehumidifierUnfilled(R.drawable.vdom_dehumidifier_unfilled),
	dehumidifierUnfilledLarge(R.drawable.vdom_dehumidifier_unfilled_large),
	search(R.drawable.search),
	sketch(R.drawable.vdom_sketch),

	//tag
	rental_tag(R.drawable.vdom_rental_tag),

	// exclamation point
	exclamation_mark(R.drawable.vdom_exclamation_mark),

	// exclamation point
	exclamation_mark_small(R.drawable.vdom_exclamation_mark_small),

	//angled ruler
	ruler_angled(R.drawable.vdom_ruler_angled),
	ruler_horizontal(R.drawable.vdom_ruler_horizontal),
	ruler_vertical(R.drawable.vdom_ruler_vertical),
	/**
	 * icon_arrow_up and icon_arrow_down use resources with double underscores in their names. They
	 * are distinct from arrow_up, arrow_fat_up and large_arrow_up, each of which decodes to its
	 * own drawable.
	 */
	icon_arrow_up(R.drawable.vdom__icon__arrow_up),
	icon_arrow_down(R.drawable.vdom__icon__arrow_down),
	phone_outlined(R.drawable.vdom_phone_outlined),
	mail_outlined(R.drawable.vdom_mail_outlined),
	sms_outlined(R.drawable.vdom_sms_outlined),
	user_contact_avatar(R.drawable.vdom_user_contact_avatar),

	// two arrows
	two_arrows(R.drawable.vdom_two_arrows),

	// label
	label_outlined(R.drawable.label_outlined),

	// large arrow down
	large_arrow_down(R.drawable.large_arrow_down),

	// large arrow up
	large_arrow_up(R.drawable.large_arrow_up),

	// link sent
	link_sent(R.drawable.link_sent),

	// link upload
	link_upload(R.drawable.link_upload),

	// link checkmark
	link_checkmark(R.drawable.link_checkmark),
	link_checkmark_small(R.drawable.link_checkmark_small),

	// checklist
	checklist(R.drawable.checklist),

	// checklist add general note
	checklist_add_general_note(R.drawable.checklist_add_general_note),

	// checklist add room note
	checklist_add_room_note(R.drawable.checklist_add_room_note),

	// checklist checkmark
	checklist_checkmark(R.drawable.checklist_checkmark),

	// checklist custom task
	checklist_custom_task(R.drawable.custom_task),

	// checklist file
	checklist_document_attached(R.drawable.checklist_document_attached),

	// checklist fill form icon
	checklist_fill(R.drawable.checklist_fill),

	/**
	 * checklist_pdf, checklist_skip and checklist_tag carry no descriptive comment, unlike their
	 * checklist_ neighbours; they still decode by their exact names.
	 */
	checklist_pdf(R.drawable.checklist_pdf),

	// checklist sign form icon
	checklist_sign(R.drawable.checklist_sign),

	checklist_skip(R.drawable.checklist_skip),

	checklist_tag(R.drawable.checklist_tag),

	// document rooms plus
	document_rooms_plus(R.drawable.document_rooms_plus),

	// info icon
	info(R.drawable.info),

	// info icon
	info_shorter_stem(R.drawable.info_shorter_stem),

	// edit icon
	edit(R.drawable.ic_edit),

	// edit icon
	editLinkShare(R.drawable.simpletable_share_edit_user),
	/**
	 * fix_request is snake_case while its small form is fixRequestSmall, so the two spellings are
	 * not derivable from each other when building a name in JSON.
	 */
	fix_request(R.drawable.fix_request),
	footerHome(R.drawable.vdom_footer_home),
	footerSearch(R.drawable.vdom_footer_search),
	sendLink(R.drawable.simpletable_share_link),
	sendShare(R.drawable.simpletable_share_add),
	deleteOrgShare(R.drawable.simpletable_share_delete_org_small),
	deleteUserShare(R.drawable.simpletable_share_delete_user_small),

	room(R.drawable.vdom_thumbnail_room),

	// room note icon
	room_note(R.drawable.room_note),
	rotate(R.drawable.vdom_rotate),

	// video icon
	video(R.drawable.video),
	video_capture(R.drawable.vdom_video_capture),

	// profile select
	profile_select(R.drawable.vdom_profile_select),

	// temperature
	temperature(R.drawable.vdom_temperature),

	// new temperature
	new_temperature(R.drawable.vdom_new_temperature),

	// grain depression
	grain_depression(R.drawable.vdom_grain_depression),

	// empty circle with checkmark
	circle_check_hollow(R.drawable.vdom_circle_check_hollow),

	// select document general notes
	general_notes_select_from_existing(R.drawable.vdom_general_notes_select_from_existing),

	// take photo general notes
	general_notes_take_photo(R.drawable.vdom_general_notes_take_photo),

	// take video general notes
	general_notes_take_video(R.drawable.vdom_general_notes_take_video),

	// insert note template general notes
	insert_note_template(R.drawable.vdom_insert_note_template),

	// contextual add
	contextual_add(R.drawable.vdom_contextual_add),

	// contextual overflow
	contextual_overflow(R.drawable.vdom_contextual_overflow),

	// lock in task list
	tranquil_task_list_lock(R.drawable.vdom_tranquil_task_list_lock),

	// same as tranquil_task_list_lock but larger
	tranquil_task_list_lock_large(R.drawable.vdom_tranquil_task_list_lock_large),

	// same as tranquil_task_list_lock but huge
	tranquil_task_list_lock_huge(R.drawable.vdom_tranquil_task_list_lock_huge),

	// check in task list
	tranquil_task_list_checkmark(R.drawable.vdom_tranquil_task_list_checkmark),

	// new dehumidifier icon
	dehumidifier_new(R.drawable.vdom_dehumidifier_new),

	// new air mover icon
	air_mover_new(R.drawable.vdom_air_mover_new),

	// new air scrubber icon
	air_scrubber_new(R.drawable.vdom_air_scrubber_new),

	upload(R.drawable.vdom_upload),

	magnifier_light(R.drawable.vdom_magnifier_light),

	cross_large(R.drawable.vdom_cross_large),

	circle_check_large(R.drawable.vdom_circle_check_large),

	union_arrow(R.drawable.union_arrow),

	gallery_large_play(R.drawable.gallery_large_play),

	gallery_small_play(R.drawable.gallery_small_play),

	rectangle_shape_room(R.drawable.rectangle_shape_room),

	u_shape_room(R.drawable.u_shape_room),

	l_shape_room(R.drawable.l_shape_room),

	t_shape_room(R.drawable.t_shape_room),

	no_shape_room(R.drawable.no_shape_room),
	structure(R.drawable.vdom_struct_icon),
	download(R.drawable.vdom_download),

	circle_check_hollow_large(R.drawable.vdom_circle_check_hollow_large),

	relative_humidity(R.drawable.vdom_relative_humidity),
	gpp(R.drawable.vdom_gpp),
	dew_point(R.drawable.vdom_dew_point),
	offline(R.drawable.vdom_offline),
	vapor_pressure(R.drawable.vdom_vapor_pressure),
	/**
	 * The trailing 2 keeps this constant distinct from calendar, since two enum constants cannot
	 * share a name.
	 */
	calendar2(R.drawable.calendar),
	recurring(R.drawable.recurring),
	paperclip(R.drawable.paperclip),
	company(R.drawable.company),
	folder_outlined(R.drawable.folder_outlined),
	poi_outlined(R.drawable.poi_outlined),
	user_big_outlined(R.drawable.user_big_outlined),
	placeholder_room_small(R.drawable.placeholder_room_small),
	small_house(R.drawable.small_house),
	add_sketch_small(R.drawable.vdom_add_sketch_small),
	deleteSmall(R.drawable.vdom_delete_small),
	createItems(R.drawable.vdom_create_items),
	markup(R.drawable.vdom_markup),
	rotateLeft(R.drawable.vdom_rotate_left),
	downloadCircle(R.drawable.vdom_download_circle),
	/**
	 * fixRequestSmall uses vdom_fix_request_small, while fix_request uses fix_request with no
	 * vdom_ prefix.
	 */
	fixRequestSmall(R.drawable.vdom_fix_request_small),
	markup_arrow(R.drawable.vdom_markup_arrow),
	markup_rectangle(R.drawable.vdom_markup_rectangle),
	markup_path(R.drawable.vdom_markup_path),
	markup_move(R.drawable.vdom_markup_move),
	markup_line(R.drawable.vdom_markup_line),
	markup_freehand(R.drawable.vdom_markup_freehand),
	markup_crop(R.drawable.vdom_markup_crop),
	markup_circle(R.drawable.vdom_markup_circle),
	markup_blur(R.drawable.vdom_markup_blur),
	markup_text(R.drawable.vdom_markup_text),
	missing_image(R.drawable.missing_image),
	up_down_arrows(R.drawable.up_down_arrows),
	placeholder_picture(R.drawable.placeholder_picture),
	probe_no_pin(R.drawable.probe_no_pin),
	probe_pin(R.drawable.probe_pin),
	probe_hammer(R.drawable.probe_hammer),
	probe_other(R.drawable.probe_other),
	clock(R.drawable.clock),
	bluetooth_small(R.drawable.bluetooth_small),
	bluetooth_medium(R.drawable.bluetooth_medium),
	meter_small(R.drawable.meter_small),
	hand(R.drawable.vdom_hand),
	/**
	 * The three sync constants drop the _black suffix of their drawables: sync_wifi maps to
	 * sync_wifi_black, and sync_stuck keeps its drawable name unchanged.
	 */
	sync_wifi(R.drawable.sync_wifi_black),
	sync_wifi_data(R.drawable.sync_wifi_data_black),
	sync_offline(R.drawable.sync_offline_black),
	sync_stuck(R.drawable.sync_stuck),
	camera_rounded(R.drawable.camera_rounded),
	save_outlined(R.drawable.save_outlined),
	/**
	 * The four battery constants are separate names with no range lookup here. A payload must send
	 * one of the exact names, such as "battery_vertical_25_49"; a string like
	 * "battery_vertical_40" makes valueOf throw.
	 */
	battery_vertical_1_24(R.drawable.battery_vertical_1_24),
	battery_vertical_25_49(R.drawable.battery_vertical_25_49),
	battery_vertical_50_74(R.drawable.battery_vertical_50_74),
	battery_vertical_75_100(R.drawable.battery_vertical_75_100),
	wifi2(R.drawable.wifi2),
	wifi_2_24(R.drawable.wifi_2_24),
	shutter_outlined(R.drawable.shutter_outlined),
	house_empty(R.drawable.house_empty),
	house_density2(R.drawable.house_density2),
	house_density3(R.drawable.house_density3),
	house_density4(R.drawable.house_density4),
	finishes_standard(R.drawable.finishes_standard),
	finishes_highend(R.drawable.finishes_highend),
	thumbs_up(R.drawable.thumbs_up),
	thumbs_down(R.drawable.thumbs_down),
	weather_sun(R.drawable.weather_sun),
	weather_clouds(R.drawable.weather_clouds),
	weather_storm(R.drawable.weather_storm),
	house_seal_moderate(R.drawable.house_seal_moderate),
	house_seal_loose(R.drawable.house_seal_loose),
	fail_circle_cross(R.drawable.fail_circle_cross),
	success_circle_checkmark(R.drawable.success_circle_checkmark),
	/**
	 * tap_to_pay maps to taptopay, a drawable name without underscores.
	 */
	tap_to_pay(R.drawable.taptopay),
	active_indicator(R.drawable.active_indicator),
	inactive_indicator(R.drawable.inactive_indicator),
	/**
	 * dollar_outlined points at the large variant of its drawable, dollar_outlined_large.
	 */
	dollar_outlined(R.drawable.dollar_outlined_large),
	find_replace(R.drawable.find_replace),
	item_box(R.drawable.item_box),
	item_unbox(R.drawable.item_unbox),
	/**
	 * send_outlined is the last constant, so its ordinal is the highest; adding constants after it
	 * leaves earlier ordinals unchanged.
	 */
	send_outlined(R.drawable.send_outlined),
	/**
	 * The semicolon ends the constant list; Kotlin requires it before the enum's body members,
	 * here the companion object.
	 */
	;

	/**
	 * The companion object holds the shared decoder, so decoding needs no icon instance.
	 */
	companion object {
		/**
		 * decoder is a var, so any code can replace it at runtime, and every later read of
		 * MonochromeIcon.decoder gets the replacement. The default object below casts the value
		 * and looks it up by name.
		 */
		var decoder: JsonDecoder<MonochromeIcon> = object: JsonDecoder<MonochromeIcon> {
			// json is typed Any? because JSON values arrive untyped. The function returns a
			// non-null icon, so it either produces a constant or throws; it never returns null.
			override fun decode(json: Any?): MonochromeIcon {
				// The cast and the lookup both fail loudly. A number or a JSON object in json
				// makes the cast throw ClassCastException, and a null json also fails the cast to
				// non-null String. A string that names no constant makes Enum.valueOf throw
				// IllegalArgumentException. For example, "camera_flip" returns camera_flip with
				// resourceId R.drawable.camera_flip, while "Camera_Flip" throws.
				return valueOf(json as String)
			}
		}
	}
}
