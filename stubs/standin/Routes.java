package standin;

/** Registers each group of routes of the stand-in (one class per server or area). */
final class Routes {
    private Routes() {
    }

    static void register(StandInServer s) {
        McloudRoutes.register(s);
        EmpRoutes.register(s);
        CommunityRoutes.register(s);
        SignatureRoutes.register(s);
        LicenceRoutes.register(s);
        LightAppRoutes.register(s);
        EcLiteRoutes.register(s);
        ChatSettingRoutes.register(s);
        PersonRoutes.register(s);
        MelvenixRoutes.register(s);
        GroupQRCodeRoutes.register(s);
        SearchRoutes.register(s);
        TodoRoutes.register(s);
        PublicRoutes.register(s);
        EmotionTagRoutes.register(s);
        PushRoutes.register(s);
    }
}
