package lanvivan.hlm.ctl;

/**
 * コントローラインタフェース
 */
public interface SJhlmControllerInterface
{
}
