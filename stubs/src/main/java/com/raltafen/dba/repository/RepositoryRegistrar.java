// Stand-in for the maker's repository bean registration, written from this project's mappers.
package com.raltafen.dba.repository;

import com.raltafen.dba.annotation.Repository;
import com.raltafen.dba.annotation.RepositoryScan;

import java.beans.Introspector;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.beans.factory.annotation.AnnotatedBeanDefinition;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.context.ResourceLoaderAware;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.context.annotation.ImportBeanDefinitionRegistrar;
import org.springframework.core.ResolvableType;
import org.springframework.core.io.ResourceLoader;
import org.springframework.core.type.AnnotationMetadata;
import org.springframework.core.type.filter.AnnotationTypeFilter;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.util.ClassUtils;

/**
 * For each @Repository interface extending GenericRepository&lt;E&gt; in the RepositoryScan
 * packages, registers a bean named after the interface (userMapper): a JDK proxy over a
 * JdbcRepository&lt;E&gt; on the application's DataSource, so it joins Spring transactions.
 */
public class RepositoryRegistrar implements ImportBeanDefinitionRegistrar, BeanFactoryAware, ResourceLoaderAware {

    private BeanFactory beanFactory;

    private ResourceLoader resourceLoader;

    @Override
    public void setBeanFactory(BeanFactory beanFactory) {
        this.beanFactory = beanFactory;
    }

    @Override
    public void setResourceLoader(ResourceLoader resourceLoader) {
        this.resourceLoader = resourceLoader;
    }

    @Override
    public void registerBeanDefinitions(AnnotationMetadata metadata, BeanDefinitionRegistry registry) {
        Map<String, Object> attributes = metadata.getAnnotationAttributes(RepositoryScan.class.getName());
        String[] packages = attributes == null ? new String[0] : (String[]) attributes.get("value");
        if (packages.length == 0) {
            packages = new String[] {ClassUtils.getPackageName(metadata.getClassName())};
        }
        ClassPathScanningCandidateComponentProvider scanner = new ClassPathScanningCandidateComponentProvider(false) {
            @Override
            protected boolean isCandidateComponent(AnnotatedBeanDefinition beanDefinition) {
                return beanDefinition.getMetadata().isInterface() && beanDefinition.getMetadata().isIndependent();
            }
        };
        if (resourceLoader != null) {
            scanner.setResourceLoader(resourceLoader);
        }
        scanner.addIncludeFilter(new AnnotationTypeFilter(Repository.class));
        ClassLoader classLoader = resourceLoader != null ? resourceLoader.getClassLoader() : ClassUtils.getDefaultClassLoader();
        for (String basePackage : packages) {
            for (BeanDefinition candidate : scanner.findCandidateComponents(basePackage)) {
                Class<?> type = ClassUtils.resolveClassName(candidate.getBeanClassName(), classLoader);
                if (!GenericRepository.class.isAssignableFrom(type)) {
                    continue;
                }
                String beanName = Introspector.decapitalize(type.getSimpleName());
                if (!registry.containsBeanDefinition(beanName)) {
                    registry.registerBeanDefinition(beanName, definition(type));
                }
            }
        }
    }

    private <R> RootBeanDefinition definition(Class<R> repositoryInterface) {
        Class<?> entityClass = ResolvableType.forClass(repositoryInterface).as(GenericRepository.class).resolveGeneric(0);
        if (entityClass == null) {
            throw new IllegalStateException("Cannot resolve the entity type of " + repositoryInterface.getName());
        }
        return new RootBeanDefinition(repositoryInterface, () -> create(repositoryInterface, entityClass));
    }

    private <R> R create(Class<R> repositoryInterface, Class<?> entityClass) {
        JdbcTemplate jdbcTemplate = new JdbcTemplate(beanFactory.getBean(DataSource.class));
        Object target = new JdbcRepository<>(entityClass, jdbcTemplate);
        InvocationHandler handler = (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                switch (method.getName()) {
                    case "equals":
                        return proxy == args[0];
                    case "hashCode":
                        return System.identityHashCode(proxy);
                    default:
                        return repositoryInterface.getSimpleName() + " -> " + target;
                }
            }
            if (!method.getDeclaringClass().isInstance(target)) {
                throw new UnsupportedOperationException(method.toString());
            }
            try {
                return method.invoke(target, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        };
        return repositoryInterface.cast(Proxy.newProxyInstance(repositoryInterface.getClassLoader(),
                new Class<?>[] {repositoryInterface}, handler));
    }
}
