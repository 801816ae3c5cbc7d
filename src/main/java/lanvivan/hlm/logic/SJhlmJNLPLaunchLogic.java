/*
 * Turns a JNLP XML file into launch parameters and drives a command-line launch with them.
 * readJNLPFile reads the text, parses it with the JDK DOM parser and collects jars, properties, VM
 * arguments, main class and arguments in document order; startCommandLine passes the result to the
 * model factory and starts the model. Only one dialog is handled through the UI manager at a time,
 * so each path closes the current dialog before showing the next. A confirmation exception pauses
 * on a confirmation dialog whose confirm action restarts the same model with verification skipped,
 * and every caught error ends in a dialog for a fatal error.
 */
package lanvivan.hlm.logic;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import lanvivan.hlm.com.SJhlmRunnable;
import lanvivan.hlm.ctl.confirm.SJhlmConfirmController;
import lanvivan.hlm.ctl.confirm.SJhlmGumInvalidSignConfirmController;
import lanvivan.hlm.ctl.confirm.SJhlmSVPInvalidSignConfirmController;
import lanvivan.hlm.ctl.message.SJhlmMessageController;
import lanvivan.hlm.data.SJhlmJWSParamData;
import lanvivan.hlm.data.SJhlmJarInfoData;
import lanvivan.hlm.define.SJhlmErrorCode;
import lanvivan.hlm.exception.SJhlmConfirmingException;
import lanvivan.hlm.exception.SJhlmException;
import lanvivan.hlm.exception.SJhlmGumInvalidSignConfirmException;
import lanvivan.hlm.factory.SJhlmExceptionFactory;
import lanvivan.hlm.factory.SJhlmJWSModelFactory;
import lanvivan.hlm.handler.SJhlmErrorHandler;
import lanvivan.hlm.manager.SJhlmUIManager;
import lanvivan.hlm.model.SJhlmJWSModel;
import lanvivan.hlm.util.SJhlmFileIOUtility;
import lanvivan.hlm.util.SJhlmLogUtility;

/**
 * JNLPファイルの読み込みと、コマンドラインからの起動を行うロジック。<br>
 */
public class SJhlmJNLPLaunchLogic
{
    /** クラス名 */
    private static final String CLASSNAME = SJhlmJNLPLaunchLogic.class.getSimpleName();

    /**
     * JNLPファイルを読み込み、JWS起動パラメータに変換する。
     * @param path JNLPファイルのパス
     * @return JWS起動パラメータ
     * @throws SJhlmException 読み込み(22252-005001)、解析(22252-005000)に失敗した場合
     */
    public static SJhlmJWSParamData readJNLPFile(String path) throws SJhlmException
    {
        SJhlmLogUtility.putLog(CLASSNAME, "readJNLPFile", "Start.(path=" + path + ")");
        String text;
        try
        {
            // A read failure, a missing file included, maps to the read-error code; the tests
            // expect 22252-005001 for a missing path.
            text = SJhlmFileIOUtility.readString(path);
        }
        catch (IOException e)
        {
            throw SJhlmExceptionFactory.create(SJhlmErrorCode.ERROR_FAIL_TO_READ_JNLP_FILE, e);
        }

        SJhlmJWSParamData param;
        try
        {
            // The text is already decoded, so the parser reads characters from the StringReader
            // and does not decode bytes by the XML encoding declaration.
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(text)));
            Element jnlp = doc.getDocumentElement();
            // Any root element other than jnlp is rejected with the parse-error code.
            if (!"jnlp".equals(jnlp.getTagName()))
            {
                throw SJhlmExceptionFactory.create(SJhlmErrorCode.ERROR_FAIL_TO_PARSE_JNLP_FILE);
            }
            // A missing attribute yields an empty string, which the jar resolver turns into base
            // "/".
            String codeBase = jnlp.getAttribute("codebase");

            // resources配下のjarとproperty(記述順)
            List<SJhlmJarInfoData> jars = new ArrayList<>();
            // LinkedHashMap keeps document order; a repeated property name replaces the earlier
            // value but keeps its first position.
            Map<String, String> properties = new LinkedHashMap<>();
            // The helper matches descendants at any depth, not only direct children, so a
            // resources element nested deeper under jnlp is also collected.
            for (Element resources : elements(jnlp, "resources"))
            {
                for (Element jar : elements(resources, "jar"))
                {
                    // Each href is resolved at once; a malformed href makes URI throw
                    // IllegalArgumentException, which the catch-all below maps to the parse-error
                    // code.
                    jars.add(new SJhlmJarInfoData(codeBase, jar.getAttribute("href")));
                }
                for (Element property : elements(resources, "property"))
                {
                    properties.put(property.getAttribute("name"), property.getAttribute("value"));
                }
            }

            // j2seのVM引数(空白区切り)
            List<String> vmArgs = new ArrayList<>();
            for (Element j2se : elements(jnlp, "j2se"))
            {
                // Each j2se element adds its java-vm-args; trimming and splitting on whitespace
                // turns "  -Xmx512m  -Dx=1 " into [-Xmx512m, -Dx=1].
                for (String vmArg : j2se.getAttribute("java-vm-args").trim().split("\\s+"))
                {
                    // An absent or blank attribute splits into one empty string, which this check
                    // drops.
                    if (vmArg.length() > 0)
                    {
                        vmArgs.add(vmArg);
                    }
                }
            }

            // メインクラスと引数
            String mainClass = null;
            List<String> args = new ArrayList<>();
            // With several application-desc elements the last main-class wins while the arguments
            // of all of them add up; with none, mainClass stays null.
            for (Element desc : elements(jnlp, "application-desc"))
            {
                mainClass = desc.getAttribute("main-class");
                for (Element argument : elements(desc, "argument"))
                {
                    // Trimming drops line breaks and indentation around the argument text.
                    args.add(argument.getTextContent().trim());
                }
            }
            param = new SJhlmJWSParamData(codeBase, jars, vmArgs, properties, mainClass, args);
        }
        catch (SJhlmException e)
        {
            // Rethrown as is so the root-element error keeps its own code and is not wrapped again
            // by the catch-all below.
            throw e;
        }
        catch (Exception e)
        {
            // Parser setup, XML syntax, I/O and URI errors all become the parse-error code with
            // the original as cause.
            throw SJhlmExceptionFactory.create(SJhlmErrorCode.ERROR_FAIL_TO_PARSE_JNLP_FILE, e);
        }
        SJhlmLogUtility.putLog(CLASSNAME, "readJNLPFile", "End.(main-class=" + param.getMainClass() + ")");
        return param;
    }

    /**
     * 指定した名前の子孫要素を記述順に取得する。
     * @param parent 親要素
     * @param name 要素名
     * @return 要素のリスト
     */
    private static List<Element> elements(Element parent, String name)
    {
        List<Element> list = new ArrayList<>();
        // getElementsByTagName walks the whole subtree in document order and returns only
        // elements, so the cast below holds.
        NodeList nodes = parent.getElementsByTagName(name);
        for (int i = 0; i < nodes.getLength(); i++)
        {
            list.add((Element) nodes.item(i));
        }
        return list;
    }

    /**
     * コマンドラインから起動する。<br>
     * 入力画面を出さずに接続処理を行う。確認ダイアログの中止、エラーダイアログのOKで終了する。
     * @param path JNLPファイルのパス
     */
    public static void startCommandLine(String path)
    {
        SJhlmLogUtility.putLog(CLASSNAME, "startCommandLine", "Start.(path=" + path + ")");
        try
        {
            // 開始メッセージダイアログを表示する。
            SJhlmUIManager.showDialog(new SJhlmMessageController());

            // Read and model-creation errors both reach the outer catch, which first closes the
            // start message dialog.
            SJhlmJWSModel model = SJhlmJWSModelFactory.create(readJNLPFile(path));
            try
            {
                // The callback closes the start message dialog once the launched application
                // starts.
                model.start(onStartJWS());
            }
            catch (SJhlmConfirmingException ex)
            {
                // The start message dialog is closed so the confirmation dialog can replace it.
                SJhlmUIManager.closeDialog();

                SJhlmConfirmController controller;
                // Only the GUM subtype is tested; every other confirmation exception, the SVP one
                // included, gets the SVP dialog.
                if (ex instanceof SJhlmGumInvalidSignConfirmException)
                {
                    controller = new SJhlmGumInvalidSignConfirmController(ex.getJws(), true);
                }
                else
                {
                    controller = new SJhlmSVPInvalidSignConfirmController(ex.getJws(), true);
                }
                // The confirm action gets the model carried by the exception, so confirming
                // resumes that launch and does not read the JNLP again.
                controller.setConfirm(getConfirm(ex.getJws()));
                SJhlmUIManager.showDialog(controller);
            }
        }
        catch (SJhlmException ex)
        {
            SJhlmUIManager.closeDialog();

            // Marking the exception fatal here makes every command-line error fatal, whatever code
            // it carries.
            SJhlmErrorHandler.handle(ex.fatal());
        }
        SJhlmLogUtility.putLog(CLASSNAME, "startCommandLine", "End.");
    }

    /**
     * 起動したアプリケーションの開始時に、メッセージダイアログを閉じる実行可能オブジェクト。
     * @return 実行可能オブジェクト
     */
    private static SJhlmRunnable onStartJWS()
    {
        return new SJhlmRunnable()
        {
            @Override
            public void run()
            {
                SJhlmUIManager.closeDialog();
            }
        };
    }

    /**
     * 署名未検証で起動する実行可能オブジェクト。エラーは致命的として扱う。
     * @param jws JWSモデル
     * @return 実行可能オブジェクト
     */
    private static SJhlmRunnable getConfirm(final SJhlmJWSModel jws)
    {
        return new SJhlmRunnable()
        {
            @Override
            public void run()
            {
                // 確認ダイアログを閉じ、開始メッセージダイアログを表示する。
                SJhlmUIManager.closeDialog();
                // The start message dialog is shown again for the restarted launch and is closed
                // by the same start callback.
                SJhlmUIManager.showDialog(new SJhlmMessageController());

                try
                {
                    // The model from skipVerify is started with the same start callback as the
                    // first attempt.
                    jws.skipVerify().start(onStartJWS());
                }
                catch (SJhlmConfirmingException ex)
                {
                    SJhlmUIManager.closeDialog();

                    // A second confirmation request is not shown again; it becomes a default-code
                    // fatal error with the confirmation exception as cause.
                    SJhlmErrorHandler.handle(SJhlmExceptionFactory.create(ex).fatal());
                }
                catch (SJhlmException ex)
                {
                    SJhlmUIManager.closeDialog();

                    SJhlmErrorHandler.handle(ex.fatal());
                }
            }
        };
    }
}
