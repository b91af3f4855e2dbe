/*
 * MidletHolder under the name GameCanvas's version gave it: AppHost.state and AppHost.instance are
 * MidletHolder's.
 */
final class AppHost extends MidletHolder {
}
