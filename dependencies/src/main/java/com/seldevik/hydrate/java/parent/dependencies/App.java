package com.seldevik.hydrate.java.parent.dependencies;

import com.seldevik.hydrate.java.parent.dependencies.config.HydrateConfig;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * Hello world!
 *
 */
public class App
{
    public static void main( String[] args )
    {
        //Will load the Spring framework application context for managed beans
        AnnotationConfigApplicationContext ctx =
            new AnnotationConfigApplicationContext(HydrateConfig.class);
        // Printed only after context startup succeeds.
        System.out.println( "Hello World!" );
        // Closing the context runs bean destroy callbacks, which would otherwise be skipped.
        ctx.close();
    }
}
