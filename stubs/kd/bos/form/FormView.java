package kd.bos.form;

import java.io.*;
import java.util.*;

import kd.bos.entity.datamodel.*;
import kd.bos.form.field.*;
import kd.bos.form.plugin.*;

/** 平台替身：表单视图。打开时读 metadata/表单标识.properties，依次调插件的 registerListener、afterCreateNewData。 */
public class FormView {

    private FormView parentView;

    private DataModel model;

    private final Map<String, BasedataEdit> controls = new HashMap<>();

    private final List<String> tips = new ArrayList<>();

    public static FormView open(String formId, FormView parentView, AbstractFormPlugin... plugins) {
        Properties metadata = new Properties();
        try (InputStream in = FormView.class.getResourceAsStream("/metadata/" + formId + ".properties")) {
            if (in != null) {
                metadata.load(in);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        FormView view = new FormView();
        view.parentView = parentView;
        view.model = new DataModel(metadata, Arrays.asList(plugins));
        for (AbstractFormPlugin plugin : plugins) {
            plugin.setView(view);
            plugin.registerListener(new EventObject(view));
        }
        for (AbstractFormPlugin plugin : plugins) {
            plugin.afterCreateNewData(new EventObject(view));
        }
        return view;
    }

    public DataModel getModel() {
        return this.model;
    }

    public FormView getParentView() {
        return this.parentView;
    }

    public BasedataEdit getControl(String key) {
        return this.controls.computeIfAbsent(key, k -> new BasedataEdit(this.model, this.model.getBasedataEntity(k)));
    }

    /**
     * Records the tip in a list and prints it; the platform shows it on the client instead.
     */
    public void showTipNotification(String tip) {
        this.tips.add(tip);
        System.out.println("提示：" + tip);
    }

    public List<String> getTips() {
        return this.tips;
    }
}
