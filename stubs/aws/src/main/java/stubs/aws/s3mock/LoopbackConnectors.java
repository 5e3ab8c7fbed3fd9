package stubs.aws.s3mock;

import java.util.List;

import org.springframework.beans.factory.config.BeanPostProcessor;

/**
 * Part of the AWS stand-in, loaded into S3Mock (spring.main.sources): S3Mock's plain HTTP
 * connector takes no address setting, so this binds it, like the main one, to 127.0.0.1.
 */
public class LoopbackConnectors implements BeanPostProcessor {

    @Override
    public Object postProcessAfterInitialization(Object bean, String beanName) {
        if (bean.getClass().getName().equals("org.springframework.boot.web.embedded.tomcat.TomcatServletWebServerFactory")) {
            try {
                for (Object connector : (List<?>) bean.getClass().getMethod("getAdditionalTomcatConnectors").invoke(bean)) {
                    connector.getClass().getMethod("setProperty", String.class, String.class).invoke(connector, "address", "127.0.0.1");
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot bind S3Mock's connectors to 127.0.0.1", e);
            }
        }
        return bean;
    }
}
