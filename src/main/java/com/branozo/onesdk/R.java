package com.branozo.onesdk;

public final class R {
	public static final class layout {
		public static final int activity_qr_scan = 2130968603;
	}
	
	public static final class id {
		public static final int qr_close_button = 2131427437;
		public static final int qr_close_description = 2131427438;
		public static final int qr_content_frame = 2131427436;
		public static final int qr_photo_library_button = 2131427440;
		public static final int qr_photo_library_description = 2131427439;
		public static final int qr_scan_info_text = 2131427441;
	}
	
	public static final class drawable {
		public static final int qr_album = 2130837726;
		public static final int qr_scan_close = 2130837727;
	}
	
	public static final class string {
		public static final int library_name = 2131099713;
		
		public static final int onesdk_error_channel_init_error = 2131099714;
		public static final int onesdk_error_channel_null_error = 2131099715;
		public static final int onesdk_error_json_error = 2131099716;
		public static final int onesdk_error_json_format_error = 2131099717;
		public static final int onesdk_error_login_fail = 2131099718;
		public static final int onesdk_error_need_login = 2131099719;
		public static final int onesdk_error_pay_channel_error = 2131099720;
		public static final int onesdk_error_pay_error = 2131099721;
		public static final int onesdk_error_pay_sign_error = 2131099722;
		public static final int onesdk_error_samsung_sign_error = 2131099723;
		public static final int onesdk_error_time_out_error = 2131099724;
		public static final int onesdk_error_vivo_order_error = 2131099725;
		
		public static final int onesdk_login_auth_fail = 2131099726;
		public static final int onesdk_login_auth_success = 2131099727;
		public static final int onesdk_login_button_cancel = 2131099728;
		public static final int onesdk_login_button_ok = 2131099729;
		public static final int onesdk_login_diff_account = 2131099730;
		public static final int onesdk_login_diff_message = 2131099731;
		public static final int onesdk_login_diff_platform = 2131099732;
		public static final int onesdk_login_platform_not_found = 2131099733;
		public static final int onesdk_login_platform_qq = 2131099734;
		public static final int onesdk_login_platform_wechat = 2131099735;

		public static final int onesdk_permission_on_permissions = 2131099736;
		
		public static final int onesdk_qq_app_id_unconfigured = 2131099737;
		public static final int onesdk_qq_uninited = 2131099738;
		public static final int onesdk_qq_unloaded = 2131099739;
		
		public static final int onesdk_qrcode_button_ok = 2131099740;
		public static final int onesdk_qrcode_camera_permission = 2131099741;
		public static final int onesdk_qrcode_classes_unloaded = 2131099742;
		public static final int onesdk_qrcode_close = 2131099743;
		public static final int onesdk_qrcode_hint = 2131099744;
		public static final int onesdk_qrcode_photos = 2131099745;
		public static final int onesdk_qrcode_unrecognized = 2131099746;

		public static final int onesdk_qrcode_unsupport = 2131099747;
		
		public static final int onesdk_wechat_app_id_unconfigured = 2131099748;
		public static final int onesdk_wechat_uninited = 2131099749;
		public static final int onesdk_wechat_unloaded = 2131099750;
		
		public static final int onesdk_wostore_purchase_no_permission = 2131099751;
		public static final int onesdk_wostore_purchase_permission_repurchase = 2131099752;
		
		public static final int permission_alert_msg_content_accounts = 2131099753;
		public static final int permission_alert_msg_content_camera = 2131099754;
		public static final int permission_alert_msg_content_phone = 2131099755;
		public static final int permission_alert_msg_content_storage = 2131099756;
		
		public static final int permission_alert_msg_title_accounts = 2131099757;
		public static final int permission_alert_msg_title_camera = 2131099758;
		public static final int permission_alert_msg_title_phone = 2131099759;
		public static final int permission_alert_msg_title_storage = 2131099760;
		
		public static final int permission_alert_no_button = 2131099761;
		public static final int permission_alert_title = 2131099762;
		public static final int permission_alert_yes_button = 2131099763;
		
		public static final int setting_alert_msg = 2131099764;
        public static final int setting_alert_no_button = 2131099765;
        public static final int setting_alert_title = 2131099766;
        public static final int setting_alert_yes_button = 2131099767;

		public static final int library_desc = 2131099712;
	}
}
